/*
 * Suspending single-method callback that takes a ScopeDsl and returns a T.
 */
package tech.callabex.kdi.data_structure

import tech.callabex.kdi.dsl.ScopeDsl

fun interface ScopeExecutor<T> {

    suspend fun execute(scopeDsl: ScopeDsl): T
}
