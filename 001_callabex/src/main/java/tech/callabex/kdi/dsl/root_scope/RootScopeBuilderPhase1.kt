/*
 * Second step of the builder chain: with the logger and name fixed, it sets how bootstrap modules
 * are produced and moves on to the module-collecting phase.
 */
package tech.callabex.kdi.dsl.root_scope

import tech.callabex.kdi.data_structure.KdiModule
import tech.callabex.kdi.data_structure.Scope
import tech.callabex.kdi.dsl.module.MultipleModulesDsl
import tech.callabex.kdi.logging.Logger

class RootScopeBuilderPhase1 internal constructor(
    private val logger: Logger,
    private val name: String
) {
    // without a bootstrapper, the bootstrap step contributes no modules
    fun modules(block: MultipleModulesDsl.() -> Unit): RootScopeBuilderPhase2 =
        RootScopeBuilderPhase2(logger, name) { { emptyList() } }.modules(block)

    /**
     * The creator receives the scope and returns a supplier of extra modules; here it is only
     * stored, not called.
     */
    fun bootstrapper(
        creator: (Scope) -> () -> List<KdiModule>
    ): RootScopeBuilderPhase2 =
        RootScopeBuilderPhase2(logger, name, creator)
}
