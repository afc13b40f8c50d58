package tech.callabex.kdi.data_structure

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import tech.callabex.kdi.dsl.ScopeDsl

object Providers {

    // Calls the provider once (guarded by a mutex) and returns the cached component afterwards.
    inline fun <T> single(crossinline provider: suspend ScopeDsl.() -> T): suspend ScopeDsl.() -> T {
        val mutex = Mutex()
        var component: T? = null
        return {
            mutex.withLock { component ?: provider().also { component = it } }
        }
    }

    fun <T> instance(t: T): suspend ScopeDsl.() -> T = { t }
}
