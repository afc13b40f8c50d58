/*
 * Names a suspend callable that takes a Descriptor and an Optional argument and returns a
 * DeferredValue, plus two String aliases.
 */
package tech.callabex.kdi

import kotlin.reflect.KSuspendFunction2
import tech.callabex.kdi.data_structure.Descriptor

// ----------------------------------------------------------------------------------------------------------------
// --------------------------------------------------- TypeAliases ------------------------------------------------
// ----------------------------------------------------------------------------------------------------------------

typealias Requester = KSuspendFunction2<Descriptor, Optional<Any?>, DeferredValue<Any?>>
/**
 * Only an alias: any String fits here, and the compiler does not tell it apart from Tag.
 */
typealias ScopeExtenderType = String
typealias Tag = String
