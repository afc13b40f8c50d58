/*
 * Offers the same terminal operations as the module-collecting phase, but over a module list fixed
 * at construction, with no methods to add more modules.
 */
package tech.callabex.kdi.dsl.root_scope

import tech.callabex.kdi.data_structure.KdiModule
import tech.callabex.kdi.data_structure.Scope
import tech.callabex.kdi.data_structure.ScopeControl
import tech.callabex.kdi.dsl.Kdi
import tech.callabex.kdi.dsl.SupplierScopeUsage
import tech.callabex.kdi.dsl.entrypoint.ScopeEntryPoint
import tech.callabex.kdi.logging.Logger

class RootScopeBuilderPhase3 internal constructor(
    private val logger: Logger,
    private val name: String,
    private val bootstrapperCreator: (Scope) -> () -> List<KdiModule>,
    private val modules: List<KdiModule>
) {
    /**
     * Opens a root scope from the logger and returns whatever the supplier usage produces there.
     */
    fun <O> useSupplier(creator: (Scope) -> (() -> O)): O =
        Kdi
            .rootScope(logger)
            .useScope(SupplierScopeUsage(logger, name, bootstrapperCreator, modules, creator))

    fun <I, O> function(
        creator: (Scope) -> (I) -> O
    ): RootFunctionScopeUsage<I, O> =
        RootFunctionScopeUsage(logger, name, bootstrapperCreator, modules, creator)

    /**
     * Uses ScopeEntryPoint.runAll against the current scope as the supplier.
     */
    fun run(): List<ScopeEntryPoint.Return> =
        this.useSupplier(
            ScopeEntryPoint
                .runAll(ScopeControl.Current)
        )
}
