package tech.callabex.kdi.data_structure.creator

import java.util.concurrent.ConcurrentHashMap

import tech.callabex.kdi.data_structure.Scope

object Creators {
    // The returned creator calls the given one only once and reuses that value afterwards
    fun <T> single(creator: Creator<T>): Creator<T> {
        val cache = ConcurrentHashMap<Int, T>(1)
        return { cache.computeIfAbsent(0) { creator(this) } }
    }

    fun <T> instance(t: T): Creator<T> = { t }
}
