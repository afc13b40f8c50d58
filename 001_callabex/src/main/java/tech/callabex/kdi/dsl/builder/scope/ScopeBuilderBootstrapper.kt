package tech.callabex.kdi.dsl.builder.scope

import tech.callabex.kdi.data_structure.KdiModule
import tech.callabex.kdi.data_structure.KdiModulesCreator
import tech.callabex.kdi.data_structure.Scope
import tech.callabex.kdi.dsl.module.ModuleDsl
import tech.callabex.kdi.dsl.module.MultipleModulesDsl
import tech.callabex.kdi.logging.Logger

/** @param logger The logger for the scope, or null to inherit the parent scope's logger. */
class ScopeBuilderBootstrapper(
  private val logger: Logger? = null,
  private val name: String
) {
  private val _modules = mutableListOf<KdiModule>()

  /** Add a module to the scope at bootstrap time. */
  fun module(module: KdiModule): ScopeBuilderBootstrapper = apply { _modules.add(module) }

  /** Add a module built by the [block] to the scope at bootstrap time. */
  fun module(block: ModuleDsl.() -> Unit): ScopeBuilderBootstrapper = apply {
    val dsl = ModuleDsl()
    block(dsl)
    _modules.add(dsl.module)
  }

  /** Add multiple modules to the scope at bootstrap time. */
  fun modules(block: MultipleModulesDsl.() -> Unit): ScopeBuilderBootstrapper = apply {
    val dsl = MultipleModulesDsl()
    block(dsl)
    _modules.addAll(dsl.modules)
  }

  /** Use a bootstrap creator that yields an empty [KdiModulesCreator]. */
  fun noBootstrapper(): ScopeBuilderModules = bootstrapper { KdiModulesCreator.empty }

  /** Define the bootstrap [KdiModulesCreator] creator for the scope. */
  fun bootstrapper(
    creator: suspend Scope.() -> KdiModulesCreator
  ): ScopeBuilderModules = ScopeBuilderModules(
    logger = logger,
    name = name,
    preBootstrapperModules = _modules,
    bootstrapperCreator = creator
  )
}
