/*
 * Describes one scope's configuration: an id, module lists named pre and post, and a suspend
 * builder that runs with a ScopeDsl receiver and returns a KdiModulesFactory. Impl keeps the
 * values passed to its constructor. Delegate forwards every property to the wrapped scopeSpec. The
 * companion invoke lets callers write BaseSpec(...) and get an Impl back.
 */
package tech.callabex.kdi.spec

import tech.callabex.kdi.data_structure.KdiModule
import tech.callabex.kdi.data_structure.KdiModulesFactory
import tech.callabex.kdi.dsl.ScopeDsl

interface BaseSpec : ScopeSpec {
  val id: String

  val preModules: List<KdiModule>

  // This is the user's bootstrapping code.
  val bootstrapper: suspend ScopeDsl.() -> KdiModulesFactory

  val postModules: List<KdiModule>

  /**
   * The getters have no backing fields, so every read goes back to scopeSpec.
   */
  interface Delegate : BaseSpec {
    val scopeSpec: BaseSpec
    override val id: String get() = scopeSpec.id
    override val preModules: List<KdiModule> get() = scopeSpec.preModules
    override val bootstrapper: suspend ScopeDsl.() -> KdiModulesFactory get() = scopeSpec.bootstrapper
    override val postModules: List<KdiModule> get() = scopeSpec.postModules
  }

  class Impl(
    override val id: String,
    override val preModules: List<KdiModule>,
    override val bootstrapper: suspend ScopeDsl.() -> KdiModulesFactory,
    override val postModules: List<KdiModule>,
  ) : BaseSpec

  companion object {
    operator fun invoke(
      id: String,
      preModules: List<KdiModule>,
      bootstrapper: suspend ScopeDsl.() -> KdiModulesFactory,
      postModules: List<KdiModule>,
    ): BaseSpec {
      return Impl(id, preModules, bootstrapper, postModules)
    }
  }
}
