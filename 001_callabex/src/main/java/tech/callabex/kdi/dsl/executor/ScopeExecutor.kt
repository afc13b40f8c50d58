package tech.callabex.kdi.dsl.executor

import tech.callabex.kdi.data_structure.Scope

/**
 * The block executed in a [ScopeBuilt] object. The returned value is the returned value
 * of the executor block [Kdi.execute] and [ScopeBuilt.execute].
 */
fun interface ScopeExecutor<out T> {
  suspend fun Scope.execute(): T
}
