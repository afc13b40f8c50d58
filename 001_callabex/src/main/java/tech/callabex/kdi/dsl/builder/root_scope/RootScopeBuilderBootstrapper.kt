/*
 * Second stage of the root-scope builder. It collects modules in call order, either as ready
 * KdiModule values or from ModuleDsl and MultipleModulesDsl blocks that run at once. Once a
 * bootstrapper is chosen, it hands these modules on as pre-bootstrapper modules, together with the
 * logger and name, to RootScopeBuilderModules.
 */
package tech.callabex.kdi.dsl.builder.root_scope

import tech.callabex.kdi.data_structure.KdiModule
import tech.callabex.kdi.data_structure.KdiModulesCreator
import tech.callabex.kdi.data_structure.Scope
import tech.callabex.kdi.dsl.module.ModuleDsl
import tech.callabex.kdi.dsl.module.MultipleModulesDsl
import tech.callabex.kdi.logging.Logger

class RootScopeBuilderBootstrapper internal constructor(
    private val logger: Logger,
    private val name: String,
) {
  private val _modules: MutableList<KdiModule> = mutableListOf()

  infix fun module(module: KdiModule): RootScopeBuilderBootstrapper = apply {
    _modules += module
  }
  infix fun module(block: ModuleDsl.() -> Unit): RootScopeBuilderBootstrapper = apply {
    val dsl = ModuleDsl()
    dsl.block()
    _modules += dsl.module
  }
  infix fun modules(block: MultipleModulesDsl.() -> Unit): RootScopeBuilderBootstrapper = apply {
    val dsl = MultipleModulesDsl()
    dsl.block()
    _modules += dsl.modules
  }

  /**
   * Supplies a creator that returns KdiModulesCreator.empty, so the later stages still receive a
   * bootstrapper creator.
   */
  fun noBootstrapper(): RootScopeBuilderModules = bootstrapper { KdiModulesCreator.empty }
  infix fun bootstrapper(
      creator: suspend Scope.() -> KdiModulesCreator
  ): RootScopeBuilderModules =
      RootScopeBuilderModules(logger, name, _modules, creator)
}
