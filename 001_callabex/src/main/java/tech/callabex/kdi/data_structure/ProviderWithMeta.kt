/*
 * Pairs a suspending ScopeDsl-taking provider function with an integer level.
 */
package tech.callabex.kdi.data_structure

import tech.callabex.kdi.dsl.ScopeDsl

data class ProviderWithMeta(val provider: suspend (ScopeDsl) -> Any, val level: Int)
