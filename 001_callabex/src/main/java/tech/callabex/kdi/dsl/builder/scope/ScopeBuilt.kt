package tech.callabex.kdi.dsl.builder.scope

import tech.callabex.kdi.data_structure.KdiModule
import tech.callabex.kdi.data_structure.Scope
import tech.callabex.kdi.dsl.Kdi
import tech.callabex.kdi.dsl.executor.ScopeExecutor
import tech.callabex.kdi.logging.Logger

/**
 * A [Scope] configuration that can be executed against a [Kdi].
 */
class ScopeBuilt(
  val logger: Logger? = null,
  val name: String,
  val preBootstrapperModules: List<KdiModule>,
  val bootstrapperCreator: suspend (Scope) -> suspend () -> List<KdiModule>,
  val modules: List<KdiModule>,
) {
  /**
   * Executes the given [executor] in the scope built by this [ScopeBuilt] object, using [kdi].
   */
  suspend fun <T> execute(kdi: Kdi, executor: ScopeExecutor<T>) = kdi.execute(this, executor)
}
