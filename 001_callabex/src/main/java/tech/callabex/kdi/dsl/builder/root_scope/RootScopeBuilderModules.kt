/*
 * Third stage of the root-scope builder. It carries the logger, name, pre-bootstrapper modules and
 * bootstrapper creator forward and collects the main modules in call order. It finishes by running
 * a ScopeExtensionDsl block, whose extensionsMap becomes the scope extenders of
 * RootScopeBuilderExtensions.
 */
package tech.callabex.kdi.dsl.builder.root_scope

import tech.callabex.kdi.data_structure.KdiModule
import tech.callabex.kdi.data_structure.KdiModulesCreator
import tech.callabex.kdi.data_structure.Scope
import tech.callabex.kdi.dsl.ScopeExtensionDsl
import tech.callabex.kdi.dsl.module.ModuleDsl
import tech.callabex.kdi.dsl.module.MultipleModulesDsl
import tech.callabex.kdi.logging.Logger

class RootScopeBuilderModules internal constructor(
    private val logger: Logger,
    private val name: String,
    private val preBootstrapperModules: List<KdiModule>,
    private val bootstrapperCreator: suspend Scope.() -> KdiModulesCreator,
) {
  private val _modules: MutableList<KdiModule> = mutableListOf()

  infix fun module(module: KdiModule): RootScopeBuilderModules = apply {
    _modules += module
  }
  infix fun module(block: ModuleDsl.() -> Unit): RootScopeBuilderModules = apply {
    val dsl = ModuleDsl()
    dsl.block()
    _modules += dsl.module
  }
  infix fun modules(block: MultipleModulesDsl.() -> Unit): RootScopeBuilderModules = apply {
    val dsl = MultipleModulesDsl()
    dsl.block()
    _modules += dsl.modules
  }

  /**
   * Runs an empty block, so the extenders are whatever a fresh ScopeExtensionDsl holds in its
   * extensionsMap.
   */
  fun noScopeExtensions() = scopeExtensions {}
  infix fun scopeExtensions(block: ScopeExtensionDsl.() -> Unit): RootScopeBuilderExtensions {
    val dsl = ScopeExtensionDsl()
    // The block runs before the next stage is created, so extensionsMap holds every extension the
    // block declared when it is read below.
    dsl.block()
    return RootScopeBuilderExtensions(
        logger,
        name,
        preBootstrapperModules,
        bootstrapperCreator,
        _modules,
        dsl.extensionsMap,
    )
  }
}
