/*
 * Wraps a Clojure persistent vector so that appending with plus returns a new vector and leaves
 * the receiver unchanged. Elements are read back by index with an unchecked cast.
 */
package tech.callabex.kdi.data_structure

import clojure.lang.IPersistentVector
import clojure.lang.SeqIterator

import java.util.NoSuchElementException

@Suppress("UNCHECKED_CAST")
@JvmInline
value class PersistentVector<V> private constructor(private val pvec: IPersistentVector = clojure.lang.PersistentVector.EMPTY) : Iterable<V> {
    companion object {
        fun <V> empty(): PersistentVector<V> {
            return PersistentVector()
        }
    }

    val length: Int get() = pvec.count()

    /**
     * Appends at the end, so index length - 1 holds the newest element.
     */
    operator fun plus(element: V): PersistentVector<V> = PersistentVector(pvec.cons(element))

    operator fun get(index: Int): V = pvec.nth(index) as V

    fun isEmpty() = length == 0

    fun isNotEmpty() = !isEmpty()

    val last: V get() {
        if (length == 0) {
            throw NoSuchElementException("tried to get last element of an empty vector")
        }
        return get(length - 1)
    }

    /**
     * On an empty vector this returns other instead of throwing like last.
     */
    fun lastOrElse(other: V): V {
        if (length == 0) {
            return other
        }
        return get(length - 1)
    }

    override operator fun iterator(): Iterator<V> {
        val seq = pvec.seq()
        return SeqIterator(seq) as Iterator<V>
    }
}
