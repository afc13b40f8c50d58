package tech.callabex.kdi.data_structure

import tech.callabex.kdi.InternalKdi
import tech.callabex.kdi.dsl.ScopeDsl

/**
 * Holds a list of extensions to be added onto the given extension point.
 */
@InternalKdi
data class KdiExtensions(
    val scopeExtensions: Map<String, Map<ScopeExtenderType, List<suspend (ScopeDsl) -> KdiModulesFactory>>>,
)
