/*
 * Wraps a Clojure persistent hash map in an inline value class so Kotlin code gets immutable maps.
 * Every plus, assoc or update returns a new wrapper and leaves the receiver unchanged. Keys and
 * values are stored untyped and cast back without checks.
 */
package tech.callabex.kdi.data_structure

import clojure.lang.IPersistentMap
import clojure.lang.PersistentHashMap
import clojure.lang.RT
import clojure.lang.SeqIterator

@Suppress("UNCHECKED_CAST")
@JvmInline
value class PersistentMap<K, V> private constructor(private val pmap: IPersistentMap = PersistentHashMap.EMPTY) : Iterable<Map.Entry<K, V>> {

    companion object {
        fun <K, V> empty(): PersistentMap<K, V> {
            return PersistentMap()
        }
    }

    /**
     * Null is returned both for an absent key and for a key mapped to null, so use containsKey to
     * tell them apart.
     */
    operator fun get(key: Any?): V? = RT.get(pmap, key) as V?

    operator fun plus(entry: Map.Entry<K, V>): PersistentMap<K, V> {
        return PersistentMap(pmap.assoc(entry.key, entry.value))
    }
    /**
     * Entries are added one by one, so on a duplicate key the value from other replaces this
     * one's.
     */
    operator fun plus(other: PersistentMap<K, V>): PersistentMap<K, V> {
        var result = this
        for (entry in other) {
            result = result.plus(entry)
        }
        return result
    }

    operator fun plus(entry: Pair<K, V>): PersistentMap<K, V> {
        return PersistentMap(pmap.assoc(entry.first, entry.second))
    }

    fun update(key: Any?, block: (V?) -> V): PersistentMap<K, V> {
        return assoc(key, block(get(key)))
    }
    fun assoc(key: Any?, value: Any?): PersistentMap<K, V> = PersistentMap(pmap.assoc(key, value))
    operator fun contains(key: Any?) = containsKey(key)
    fun containsKey(key: Any?) = pmap.containsKey(key)
    /**
     * Linear scan over all entries.
     */
    fun containsValue(value: Any?) = this.any { it.value == value }

    fun isEmpty(): Boolean = pmap.count() == 0

    fun isNotEmpty(): Boolean = !isEmpty()

    override operator fun iterator(): Iterator<Map.Entry<K, V>> {
        val seq = pmap.seq()
        return SeqIterator(seq) as Iterator<Map.Entry<K, V>>
    }
}
