/*
 * Keeps, for each scope name string, ordered lists of suspend lambdas that build a
 * KdiModulesFactory, split into PRE and POST groups. Infix String extensions register the lambdas,
 * and the module and modules forms wrap a DSL block in such a lambda. Nothing here runs the
 * lambdas.
 */
package tech.callabex.kdi.dsl

import tech.callabex.kdi.data_structure.KdiModulesFactory
import tech.callabex.kdi.data_structure.ScopeExtenderType
import tech.callabex.kdi.dsl.module.ModuleDsl
import tech.callabex.kdi.dsl.module.MultipleModulesDsl

class ScopeExtensionDsl {
  @PublishedApi
  internal val extensionMap: MutableMap<String, MutableMap<ScopeExtenderType, MutableList<suspend ScopeDsl.() -> KdiModulesFactory>>>
    = mutableMapOf()

  infix fun String.preProvider(extender: suspend ScopeDsl.() -> KdiModulesFactory) {
    // Creating the inner map and list first keeps the !! lookups from throwing; registering the
    // same string again appends rather than replaces.
    this@ScopeExtensionDsl.extensionMap.putIfAbsent(this, mutableMapOf())
    val extenderMap: MutableMap<ScopeExtenderType, MutableList<suspend ScopeDsl.() -> KdiModulesFactory>>
      = this@ScopeExtensionDsl.extensionMap[this]!!
    extenderMap.putIfAbsent(ScopeExtenderType.PRE, mutableListOf())
    extenderMap[ScopeExtenderType.PRE]!! += extender
  }

  /**
   * The block is not run here, only when the stored lambda is invoked.
   */
  infix fun String.preModule(block: ModuleDsl.() -> Unit) = this preProvider {KdiModulesFactory.module(block)}

  infix fun String.preModules(block: MultipleModulesDsl.() -> Unit) = this preProvider {KdiModulesFactory.modules(block)}

  /**
   * Same steps as preProvider, but under POST.
   */
  infix fun String.postProvider(extender: suspend ScopeDsl.() -> KdiModulesFactory) {
    this@ScopeExtensionDsl.extensionMap.putIfAbsent(this, mutableMapOf())
    val extenderMap: MutableMap<ScopeExtenderType, MutableList<suspend ScopeDsl.() -> KdiModulesFactory>>
      = this@ScopeExtensionDsl.extensionMap[this]!!
    extenderMap.putIfAbsent(ScopeExtenderType.POST, mutableListOf())
    extenderMap[ScopeExtenderType.POST]!! += extender
  }

  infix fun String.postModule(block: ModuleDsl.() -> Unit) = this postProvider {KdiModulesFactory.module(block)}

  infix fun String.postModules(block: MultipleModulesDsl.() -> Unit) = this postProvider {KdiModulesFactory.modules(block)}

}
