/*
 * Describes an application: its logger, name, scope extenders and root scope spec. It follows the
 * same pattern as BaseSpec. Impl holds constructor values, Delegate forwards each property to
 * kdiAppSpec on every read, and companion invoke builds an Impl.
 */
package tech.callabex.kdi.spec

import tech.callabex.kdi.data_structure.KdiModulesFactory
import tech.callabex.kdi.data_structure.ScopeExtenderType
import tech.callabex.kdi.dsl.ScopeDsl
import tech.callabex.kdi.logging.Logger

interface KdiAppSpec {
  val logger: Logger
  val name: String
  /**
   * Two levels of lookup: the outer key is a String and the inner key a ScopeExtenderType. Each
   * entry lists builders of the same type as BaseSpec.bootstrapper.
   */
  val scopeExtenders: Map<String, Map<ScopeExtenderType, List<suspend ScopeDsl.() -> KdiModulesFactory>>>
  /**
   * Typed as ScopeSpec rather than BaseSpec, so any ScopeSpec implementation is accepted here.
   */
  val scopeSpec: ScopeSpec

  interface Delegate : KdiAppSpec {
    val kdiAppSpec: KdiAppSpec
    override val logger: Logger get() = kdiAppSpec.logger
    override val name: String get() = kdiAppSpec.name
    override val scopeExtenders: Map<String, Map<ScopeExtenderType, List<suspend ScopeDsl.() -> KdiModulesFactory>>>
      get() = kdiAppSpec.scopeExtenders
    override val scopeSpec: ScopeSpec get() = kdiAppSpec.scopeSpec
  }

  class Impl(
    override val logger: Logger,
    override val name: String,
    override val scopeExtenders: Map<String, Map<ScopeExtenderType, List<suspend ScopeDsl.() -> KdiModulesFactory>>>,
    override val scopeSpec: ScopeSpec,
  ) : KdiAppSpec

  companion object {
    operator fun invoke(
      logger: Logger,
      name: String,
      scopeExtenders: Map<String, Map<ScopeExtenderType, List<suspend ScopeDsl.() -> KdiModulesFactory>>>,
      scopeSpec: ScopeSpec,
    ): KdiAppSpec {
      return Impl(logger, name, scopeExtenders, scopeSpec)
    }
  }
}
