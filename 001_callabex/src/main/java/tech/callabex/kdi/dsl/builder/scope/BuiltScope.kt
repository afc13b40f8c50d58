/*
 * Describes a built scope as a read-only bundle of a logger, a name, two module lists and a
 * suspending bootstrapper factory, with a plain stored implementation and a forwarding one.
 */
package tech.callabex.kdi.dsl.builder.scope

import tech.callabex.kdi.data_structure.KdiModule
import tech.callabex.kdi.data_structure.KdiModulesCreator
import tech.callabex.kdi.data_structure.Scope
import tech.callabex.kdi.logging.Logger

/** The built scope. */
interface BuiltScope {
  val logger: Logger?
  val name: String
  val preBootstrapperModules: List<KdiModule>
  /**
   * Because this is a suspending function with a Scope receiver, it can only run inside a
   * coroutine and against a Scope.
   */
  val bootstrapperCreator: suspend Scope.() -> KdiModulesCreator
  val modules: List<KdiModule>

  companion object {
    // Lets callers write BuiltScope(...) like a constructor; it returns an Impl holding the
    // arguments as passed.
    operator fun invoke(
      logger: Logger?,
      name: String,
      preBootstrapperModules: List<KdiModule>,
      bootstrapperCreator: suspend Scope.() -> KdiModulesCreator,
      modules: List<KdiModule>
    ): BuiltScope = Impl(
      logger,
      name,
      preBootstrapperModules,
      bootstrapperCreator,
      modules
    )
  }

  class Impl(
    override val logger: Logger?,
    override val name: String,
    override val preBootstrapperModules: List<KdiModule>,
    override val bootstrapperCreator: suspend Scope.() -> KdiModulesCreator,
    override val modules: List<KdiModule>
  ) : BuiltScope

  /**
   * Implementers supply only delegate; each getter reads through it on every access, and single
   * properties may still be overridden.
   */
  interface Delegate : BuiltScope {
    val delegate: BuiltScope

    override val logger: Logger? get() = delegate.logger
    override val name: String get() = delegate.name
    override val preBootstrapperModules: List<KdiModule> get() = delegate.preBootstrapperModules
    override val bootstrapperCreator: suspend Scope.() -> KdiModulesCreator
      get() = delegate.bootstrapperCreator
    override val modules: List<KdiModule> get() = delegate.modules
  }
}
