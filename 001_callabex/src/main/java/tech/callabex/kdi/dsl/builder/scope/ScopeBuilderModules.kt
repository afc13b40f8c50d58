package tech.callabex.kdi.dsl.builder.scope

import tech.callabex.kdi.data_structure.KdiModule
import tech.callabex.kdi.data_structure.KdiModulesCreator
import tech.callabex.kdi.data_structure.Scope
import tech.callabex.kdi.dsl.module.ModuleDsl
import tech.callabex.kdi.dsl.module.MultipleModulesDsl
import tech.callabex.kdi.logging.Logger

class ScopeBuilderModules(
  private val logger: Logger? = null,
  private val name: String,
  private val preBootstrapperModules: List<KdiModule>,
  private val bootstrapperCreator: suspend Scope.() -> KdiModulesCreator
) {
  private val _modules = mutableListOf<KdiModule>()

  /** Add a module to the scope. */
  fun module(module: KdiModule): ScopeBuilderModules = apply { _modules.add(module) }

  /** Add a module to the scope. */
  fun module(block: ModuleDsl.() -> Unit): ScopeBuilderModules = apply {
    val dsl = ModuleDsl()
    block(dsl)
    _modules.add(dsl.module)
  }

  /** Add multiple modules to the scope with the specified [block]. */
  fun modules(
    block: MultipleModulesDsl.() -> Unit
  ): ScopeBuilderModules = apply {
    val dsl = MultipleModulesDsl()
    block(dsl)
    _modules.addAll(dsl.modules)
  }

  /** Builds the [BuiltScope] from the collected settings and modules. */
  fun build(): BuiltScope =
    BuiltScope(
      logger = logger,
      name = name,
      preBootstrapperModules = preBootstrapperModules,
      bootstrapperCreator = bootstrapperCreator,
      modules = _modules
    )
}
