package tech.callabex.kdi.data_structure

import tech.callabex.kdi.dsl.ScopeDsl

/**
 * Creates a component in the scope it was registered in.
 */
typealias Provider = suspend ScopeDsl.() -> Any
