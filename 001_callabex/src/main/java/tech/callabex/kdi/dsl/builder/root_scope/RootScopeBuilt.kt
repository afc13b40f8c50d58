package tech.callabex.kdi.dsl.builder.root_scope

import tech.callabex.kdi.data_structure.KdiModule
import tech.callabex.kdi.data_structure.Scope
import tech.callabex.kdi.dsl.Kdi
import tech.callabex.kdi.dsl.builder.scope.ScopeBuilt
import tech.callabex.kdi.dsl.executor.ScopeExecutor
import tech.callabex.kdi.logging.Logger

/**
 * A [Scope] configuration that is executed against the root [Kdi] scope.
 */
class RootScopeBuilt(
  val logger: Logger,
  val name: String,
  val preBootstrapperModules: List<KdiModule>,
  val bootstrapperCreator: suspend (Scope) -> suspend () -> List<KdiModule>,
  val modules: List<KdiModule>,
) {
  /**
   * Executes the given [executor] in the scope built by this [RootScopeBuilt] object.
   */
  suspend fun <T> execute(executor: ScopeExecutor<T>) =
    ScopeBuilt(logger, name, preBootstrapperModules, bootstrapperCreator, modules)
      .execute(Kdi.rootScope(logger), executor)
}
