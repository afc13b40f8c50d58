/*
 * Last module-collecting step of the builder chain: it gathers modules into one list, then either
 * runs a supplier inside a root scope or packages everything for function-style use. Each module
 * method returns this same builder, so chained calls add to a single list in call order.
 */
package tech.callabex.kdi.dsl.root_scope

import tech.callabex.kdi.data_structure.KdiModule
import tech.callabex.kdi.data_structure.Scope
import tech.callabex.kdi.data_structure.ScopeControl
import tech.callabex.kdi.dsl.Kdi
import tech.callabex.kdi.dsl.SupplierScopeUsage
import tech.callabex.kdi.dsl.entrypoint.ScopeEntryPoint
import tech.callabex.kdi.dsl.module.ModuleDsl
import tech.callabex.kdi.dsl.module.MultipleModulesDsl
import tech.callabex.kdi.logging.Logger

class RootScopeBuilderPhase2 internal constructor(
    private val logger: Logger,
    private val name: String,
    private val bootstrapperCreator: (Scope) -> () -> List<KdiModule>
) {
    /**
     * Insertion order is kept and duplicates are not filtered.
     */
    private val _modules: MutableList<KdiModule> = mutableListOf()

    fun module(module: KdiModule): RootScopeBuilderPhase2 =
        this.also { _modules.add(module) }

    fun module(block: ModuleDsl.() -> Unit): RootScopeBuilderPhase2 =
        this.also { _modules.add(ModuleDsl().also(block).module) }

    fun modules(block: MultipleModulesDsl.() -> Unit): RootScopeBuilderPhase2 =
        this.also { _modules.addAll(MultipleModulesDsl().also(block).modules) }

    /**
     * Opens a root scope with the logger and returns whatever the supplier usage produces inside
     * it.
     */
    fun <O> useSupplier(creator: (Scope) -> (() -> O)): O =
        Kdi
            .rootScope(logger)
            .useScope(SupplierScopeUsage(logger, name, bootstrapperCreator, _modules, creator))

    fun <I, O> function(
        creator: (Scope) -> (I) -> O
    ): RootFunctionScopeUsage<I, O> =
        RootFunctionScopeUsage(logger, name, bootstrapperCreator, _modules, creator)

    /**
     * Passes ScopeEntryPoint.runAll(ScopeControl.Current) as the supplier creator, so the result
     * is the list it returns.
     */
    fun run(): List<ScopeEntryPoint.Return> =
        this.useSupplier(
            ScopeEntryPoint
                .runAll(ScopeControl.Current)
        )
}
