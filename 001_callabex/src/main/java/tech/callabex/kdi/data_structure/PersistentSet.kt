package tech.callabex.kdi.data_structure

import clojure.lang.IPersistentSet
import clojure.lang.PersistentHashSet
import clojure.lang.RT
import clojure.lang.SeqIterator

@Suppress("UNCHECKED_CAST")
@JvmInline
value class PersistentSet<V> private constructor(private val pset: IPersistentSet = PersistentHashSet.EMPTY) : Iterable<V> {
    companion object {
        fun <V> empty(): PersistentSet<V> {
            return PersistentSet()
        }
    }

    operator fun plus(element: V): PersistentSet<V> = PersistentSet(RT.conj(pset, element) as IPersistentSet)

    operator fun plus(elements: Iterable<V>): PersistentSet<V> {
        val final = elements.fold(pset) { acc, e ->
            RT.conj(acc, e) as IPersistentSet
        }
        return PersistentSet(final)
    }

    val size: Int get() = pset.count()

    // contains checks if this collection contains the specified element.
    operator fun contains(element: Any?) = pset.contains(element)

    // isEmpty returns true if this collection is empty (contains no elements), false otherwise.
    fun isEmpty(): Boolean = this.size == 0

    // isNotEmpty returns true if this collection is not empty.
    fun isNotEmpty(): Boolean = !isEmpty()

    override operator fun iterator(): Iterator<V> = SeqIterator(pset.seq()) as Iterator<V>

    inline fun <R> map(block: (V) -> R): PersistentSet<R> {
        var current = PersistentSet.empty<R>()
        for (element in this) {
            current += block(element)
        }
        return current
    }
}
