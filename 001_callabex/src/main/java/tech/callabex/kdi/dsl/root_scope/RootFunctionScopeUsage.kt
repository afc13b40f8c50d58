/*
 * Holds a named root-level scope setup and runs it on demand against the root scope from Kdi,
 * passing one input value through and returning the result.
 */
package tech.callabex.kdi.dsl.root_scope

import tech.callabex.kdi.data_structure.KdiModule
import tech.callabex.kdi.data_structure.Scope
import tech.callabex.kdi.dsl.FunctionScopeUsage
import tech.callabex.kdi.dsl.Kdi
import tech.callabex.kdi.logging.Logger

/**
 * The constructor is internal, so only code in the same module can build an instance.
 */
class RootFunctionScopeUsage<I, O> internal constructor(
    internal val logger: Logger,
    internal val name: String,
    internal val bootstrapperCreator: (Scope) -> () -> List<KdiModule>,
    internal val modules: List<KdiModule>,
    internal val creator: (Scope) -> (I) -> O
) {
    /**
     * Each call asks Kdi for the root scope with this logger and returns whatever its useScope
     * yields for a FunctionScopeUsage built from the stored fields, with null as its first
     * argument.
     */
    fun useScope(input: I): O =
        Kdi
            .rootScope(logger)
            .useScope(FunctionScopeUsage(null, name, bootstrapperCreator, modules, creator), input)
}
