/*
 * Runs an executor inside a chain of nested scopes. The root specification becomes the first
 * scope, followed by the scopes given at construction and any appended through chain. execute
 * starts from a root Kdi and opens each scope inside the previous one, then runs the executor in
 * the innermost scope. An error in any scope stops the chain.
 */
package tech.callabex.kdi.dsl

import tech.callabex.kata.result.Err
import tech.callabex.kata.result.Ok
import tech.callabex.kata.result.Res
import tech.callabex.kata.result.ok
import tech.callabex.kata.result.parts
import tech.callabex.kata.result.suspendRes
import tech.callabex.kdi.data_structure.ScopeExecutor
import tech.callabex.kdi.dsl.builder.root_scope.BuiltRootScopeSpecification
import tech.callabex.kdi.dsl.builder.scope.BuiltScope

class ScopeChainingDsl(
    private val rootScopeSpecification: BuiltRootScopeSpecification,
    vararg childScopes: BuiltScope,
) {
    /**
     * The root specification's own modules form the first entry, so this list is never empty and
     * the root scope is always opened first.
     */
    private val childScopes = mutableListOf(
        BuiltScope(
            rootScopeSpecification.logger,
            rootScopeSpecification.name,
            rootScopeSpecification.preBootstrapperModules,
            rootScopeSpecification.bootstrapperCreator,
            rootScopeSpecification.modules
        ),
        *childScopes
    )

    /**
     * Appends after the existing scopes and returns the same instance, so call order decides the
     * nesting order.
     */
    fun chain(
        vararg next: BuiltScope
    ): ScopeChainingDsl {
        childScopes.addAll(next)
        return this
    }

    suspend fun <T: Any?> execute(executor: ScopeExecutor<T>): Res<T> = suspendRes {
        var kdi = Kdi.rootScope(rootScopeSpecification.logger, rootScopeSpecification.scopeExtenders)
        // each child scope is opened inside the previous one; the Kdi it provides is used for the next
        for (childScope in childScopes) {
            // Each scope's block only fetches the Kdi it provides.
            val outcome = kdi.execute(childScope) { Res.ok(it.get<Kdi>()) }
            when (outcome) {
                is Ok -> kdi = outcome.value
                is Err -> {
                    val (context, throwable) = outcome.parts
                    // The error contexts are joined one per line, and the original throwable is
                    // kept as the cause.
                    throw RuntimeException(context.joinToString(System.lineSeparator()), throwable)
                }
            }
        }
        kdi.execute(executor).value()
    }
}
