/*
 * Builds a `BaseSpec` in two stages, and the call to `bootstrapper` separates them. Modules added
 * before that call are collected as pre-modules, and modules added after it as post-modules. The
 * bootstrapper provider is stored and is not run while building. Modules are kept in the order
 * they were added.
 */
package tech.callabex.kdi.dsl.builder.kdi_app

import tech.callabex.kdi.data_structure.KdiModule
import tech.callabex.kdi.data_structure.KdiModulesFactory
import tech.callabex.kdi.dsl.ScopeDsl
import tech.callabex.kdi.dsl.module.ModuleDsl
import tech.callabex.kdi.dsl.module.MultipleModulesDsl
import tech.callabex.kdi.spec.BaseSpec

object ScopeSpecBuilders {
  class BootstrapperStep(private val id: String) {
    /**
     * Holds the modules registered before the bootstrapper.
     */
    private val preModules = mutableListOf<KdiModule>()

    infix fun module(module: KdiModule): BootstrapperStep =
      apply {
        preModules.add(module)
      }

    /**
     * The block runs immediately on a new `ModuleDsl`, and only the module it produces is stored.
     */
    infix fun module(block: ModuleDsl.() -> Unit): BootstrapperStep =
      apply {
        preModules.add(ModuleDsl().apply(block).module)
      }

    infix fun modules(block: MultipleModulesDsl.() -> Unit): BootstrapperStep =
      apply {
        preModules.addAll(MultipleModulesDsl().apply(block).modules)
      }

    fun noBootstrapper(): ModulesStep = bootstrapper { KdiModulesFactory.empty }

    /**
     * The suspend provider is only stored here and is not run.
     */
    infix fun bootstrapper(provider: suspend ScopeDsl.() -> KdiModulesFactory): ModulesStep = ModulesStep(id, preModules, provider)
  }

  class ModulesStep(
    private val id: String,
    private val preModules: List<KdiModule>,
    private val bootstrapper: suspend ScopeDsl.() -> KdiModulesFactory,
  ) {
    /**
     * Holds the modules registered after the bootstrapper.
     */
    private val postModules = mutableListOf<KdiModule>()

    infix fun module(module: KdiModule): ModulesStep =
      apply {
        postModules.add(module)
      }

    infix fun module(block: ModuleDsl.() -> Unit): ModulesStep =
      apply {
        postModules.add(ModuleDsl().apply(block).module)
      }

    infix fun modules(block: MultipleModulesDsl.() -> Unit): ModulesStep =
      apply {
        postModules.addAll(MultipleModulesDsl().apply(block).modules)
      }

    /**
     * Every call creates a new `BaseSpec` from the id, both module lists, and the stored
     * bootstrapper.
     */
    fun build(): BaseSpec = BaseSpec(id, preModules, bootstrapper, postModules)
  }
}
