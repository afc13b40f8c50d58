package tech.callabex.kdi.data_structure

/**
 * Interface for scope interceptors.
 *
 * [next] represents the next interceptor in the chain or the actual construction logic.
 * The return value is the [ScopeExecutor] to run in place of [next].
 */
internal fun interface ScopeInterceptor {
    suspend fun intercept(next: ScopeExecutor<Unit>): ScopeExecutor<Unit>
}
