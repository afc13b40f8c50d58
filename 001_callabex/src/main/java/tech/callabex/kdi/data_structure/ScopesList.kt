/*
 * Immutable singly linked list of Scope values. Cons and plus put a scope at the head and share
 * the existing list as its tail. Iteration yields Cons nodes from the head first.
 */
package tech.callabex.kdi.data_structure

import java.util.NoSuchElementException
import tech.callabex.kdi.InternalKdi

@InternalKdi
sealed class ScopesList : AbstractCollection<ScopesList.Cons>() {

    object Nil : ScopesList()

    class Cons(val scope: Scope, val tail: ScopesList) : ScopesList()

    fun cons(scope: Scope): ScopesList = Cons(scope, this)

    operator fun plus(next: Scope): ScopesList = cons(next)

    /**
     * Recomputed by walking all nodes on each read; Nil yields 0.
     */
    override val size: Int
        get() {
            var n = 0
            for (element in this) n++
            return n
        }

    override fun iterator(): kotlin.collections.Iterator<Cons> = Iterator(this)

    class Iterator(private var current: ScopesList) : kotlin.collections.Iterator<Cons> {

        override fun hasNext(): Boolean = current is Cons

        override fun next(): Cons {
            if (!hasNext()) throw NoSuchElementException("No more scopes")
            val head = current as Cons
            // Advances to the tail before returning, so repeated calls walk from the head down to
            // Nil.
            current = head.tail
            return head
        }
    }

    companion object {
        val nil: ScopesList = Nil

        // Builds the list so that the first given scope ends up at the head.
        operator fun invoke(vararg scopes: Scope): ScopesList {
            var result: ScopesList = nil
            // For (a, b), this conses b onto Nil and then a, giving a -> b -> Nil.
            for (i in scopes.indices.reversed()) {
                result = result.cons(scopes[i])
            }
            return result
        }
    }
}
