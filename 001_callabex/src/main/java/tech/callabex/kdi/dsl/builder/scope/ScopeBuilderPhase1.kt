package tech.callabex.kdi.dsl.builder.scope

import tech.callabex.kdi.data_structure.KdiModule
import tech.callabex.kdi.data_structure.Scope
import tech.callabex.kdi.dsl.module.MultipleModulesDsl
import tech.callabex.kdi.logging.Logger

/**
 * Utility class to help build a Scope.
 */
public class ScopeBuilderPhase1(private val logger: Logger? = null, private val name: String) {

    /**
     * Adds KdiModules that define relationships between dependencies within the scope.
     */
    public fun modules(block: MultipleModulesDsl.() -> Unit): ScopeBuilderPhase2 = ScopeBuilderPhase2(logger, name, { { emptyList() } }).modules(block)

    /**
     * Use the [bootstrapper] function to bootstrap the scope with [KdiModule]s.
     * The bootstrapper takes the scope as input.
     *
     * i.e. A bootstrapper is a suspending function that returns a suspending function that returns a list of KdiModules.
     */
    public fun bootstrapper(creator: suspend (Scope) -> suspend () -> List<KdiModule>): ScopeBuilderPhase2 = ScopeBuilderPhase2(logger, name, creator)
}
