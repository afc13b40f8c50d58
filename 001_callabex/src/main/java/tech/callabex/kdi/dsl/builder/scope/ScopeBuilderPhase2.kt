package tech.callabex.kdi.dsl.builder.scope

import tech.callabex.kdi.data_structure.KdiModule
import tech.callabex.kdi.data_structure.Scope
import tech.callabex.kdi.dsl.module.ModuleDsl
import tech.callabex.kdi.dsl.module.MultipleModulesDsl
import tech.callabex.kdi.logging.Logger

/**
 * Utility class to help build a Scope.
 */
public class ScopeBuilderPhase2(
    private val logger: Logger? = null,
    private val name: String,
    private val bootstrapperCreator: suspend (Scope) -> suspend () -> List<KdiModule>,
) {
    /**
     * Holds modules in the order module and modules are called, keeping any duplicates.
     */
    private val _modules: MutableList<KdiModule> = mutableListOf()

    public fun module(module: KdiModule): ScopeBuilderPhase2 = apply {
        this._modules.add(module)
    }

    /**
     * Adds a single KdiModule that defines relationships between dependencies within the scope.
     */
    public fun module(block: ModuleDsl.() -> Unit): ScopeBuilderPhase2 = apply {
        // A fresh ModuleDsl per call keeps each block's definitions in a separate module.
        _modules.add(ModuleDsl().apply(block).module)
    }

    /**
     * Adds multiple KdiModules that define relationships between dependencies within the scope.
     */
    public fun modules(block: MultipleModulesDsl.() -> Unit): ScopeBuilderPhase2 = apply {
        _modules.addAll(MultipleModulesDsl().apply(block).modules)
    }

    /**
     * The logger may be null here, and the list is passed itself, not a copy.
     */
    public fun build(): ScopeBuilt = ScopeBuilt(logger, name, emptyList(), bootstrapperCreator, _modules)
}
