/*
 * Holds the finished output of the root-scope builder chain: a logger, a name, modules to load
 * before the bootstrapper, a suspend creator run with a Scope receiver that yields more modules,
 * the main modules, and scope extenders grouped under string keys. Impl stores the values exactly
 * as they are passed in. Delegate lets an implementer forward every property to another
 * specification. The companion invoke builds an Impl, so callers can write
 * BuiltRootScopeSpecification(...) like a constructor.
 */
package tech.callabex.kdi.dsl.builder.root_scope

import tech.callabex.kdi.data_structure.KdiModule
import tech.callabex.kdi.data_structure.KdiModulesCreator
import tech.callabex.kdi.data_structure.Scope
import tech.callabex.kdi.logging.Logger

interface BuiltRootScopeSpecification {
  val logger: Logger
  val name: String
  val preBootstrapperModules: List<KdiModule>
  val bootstrapperCreator: suspend Scope.() -> KdiModulesCreator
  val modules: List<KdiModule>
  /**
   * A key maps to a list, so several extender creators can share one key.
   */
  val scopeExtenders: Map<String, List<suspend Scope.() -> KdiModulesCreator>>

  class Impl(
      override val logger: Logger,
      override val name: String,
      override val preBootstrapperModules: List<KdiModule>,
      override val bootstrapperCreator: suspend Scope.() -> KdiModulesCreator,
      override val modules: List<KdiModule>,
      override val scopeExtenders: Map<String, List<suspend Scope.() -> KdiModulesCreator>>
  ) : BuiltRootScopeSpecification

  /**
   * Implementers supply only delegate, and each getter reads delegate again on every access
   * instead of caching its values.
   */
  interface Delegate : BuiltRootScopeSpecification {
    val delegate: BuiltRootScopeSpecification
    override val logger: Logger get() = delegate.logger
    override val name: String get() = delegate.name
    override val preBootstrapperModules: List<KdiModule> get() = delegate.preBootstrapperModules
    override val bootstrapperCreator: suspend Scope.() -> KdiModulesCreator
      get() = delegate.bootstrapperCreator
    override val modules: List<KdiModule> get() = delegate.modules
    override val scopeExtenders: Map<String, List<suspend Scope.() -> KdiModulesCreator>>
      get() = delegate.scopeExtenders
  }

  companion object {
    operator fun invoke(
        logger: Logger,
        name: String,
        preBootstrapperModules: List<KdiModule>,
        bootstrapperCreator: suspend Scope.() -> KdiModulesCreator,
        modules: List<KdiModule>,
        scopeExtenders: Map<String, List<suspend Scope.() -> KdiModulesCreator>>,
    ): BuiltRootScopeSpecification =
        Impl(
            logger,
            name,
            preBootstrapperModules,
            bootstrapperCreator,
            modules,
            scopeExtenders,
        )
  }
}
