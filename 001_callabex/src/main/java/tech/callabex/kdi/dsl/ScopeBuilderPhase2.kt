/*
 * Collects modules for a named scope, then turns the builder into a supplier or function usage
 * that carries the logger, name, bootstrapper creator and collected modules. Module methods return
 * this same builder, so calls chain; supplier, function, useSupplier and run return other types
 * and end the chain.
 */
package tech.callabex.kdi.dsl

import java.util.ArrayList

import tech.callabex.kdi.data_structure.KdiModule
import tech.callabex.kdi.data_structure.Scope
import tech.callabex.kdi.data_structure.ScopeControl
import tech.callabex.kdi.dsl.entrypoint.ScopeEntryPoint
import tech.callabex.kdi.dsl.module.ModuleDsl
import tech.callabex.kdi.dsl.module.MultipleModulesDsl
import tech.callabex.kdi.logging.Logger

class ScopeBuilderPhase2 internal constructor(
    private val logger: Logger? = null,
    private val name: String,
    private val bootstrapperCreator: BootstrapperCreator
) {
    /**
     * Each usage gets a reference to this list, not a copy, so modules added after supplier() or
     * function() also appear in that usage.
     */
    private val _modules: MutableList<KdiModule> = ArrayList()

    fun module(module: KdiModule): ScopeBuilderPhase2 =
        apply { _modules.add(module) }

    fun module(block: ModuleDslBlock): ScopeBuilderPhase2 = apply {
        // The block runs on a fresh ModuleDsl, then its resulting module is added.
        val dsl = ModuleDsl().apply(block)
        _modules.add(dsl.module)
    }

    fun modules(block: MultipleModulesDslBlock): ScopeBuilderPhase2 = apply {
        val dsl = MultipleModulesDsl().apply(block)
        _modules.addAll(dsl.modules)
    }

    fun <O> supplier(creator: Scope.() -> () -> O): SupplierScopeUsage<O> =
        SupplierScopeUsage(logger, name, bootstrapperCreator, _modules, creator)

    fun <O> useSupplier(
        helper: Kdi,
        creator: Scope.() -> () -> O
    ): O = helper.useScope(SupplierScopeUsage(logger, name, bootstrapperCreator, _modules, creator))

    fun <I, O> function(creator: Scope.() -> (I) -> O): FunctionScopeUsage<I, O> =
        FunctionScopeUsage(logger, name, bootstrapperCreator, _modules, creator)

    fun run(helper: Kdi): List<ScopeEntryPoint.Return> =
        useSupplier(helper, ScopeEntryPoint.runAll(ScopeControl.Current))
}
