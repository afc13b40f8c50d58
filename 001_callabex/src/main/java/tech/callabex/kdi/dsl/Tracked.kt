/*
 * Registers components in a ModuleDsl under a descriptor built from the reified type's qualified
 * name and a tag, and records the same provider as tracked under fqcn. instance wraps a ready
 * object, single wraps the factory so its first result is cached behind a mutex, and provider
 * passes the factory through unchanged.
 */
package tech.callabex.kdi.dsl

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import tech.callabex.kdi.data_structure.Descriptor
import tech.callabex.kdi.data_structure.Kdi
import tech.callabex.kdi.data_structure.Providers
import tech.callabex.kdi.dsl.module.ModuleDsl

/**
 * DSL builder that registers provider factories in a module and tracks them under a class name.
 * Each method registers a provider and marks it tracked by [fqcn].
 */
class Tracked<A : Any>(
    val fqcn: String,
    val moduleDsl: ModuleDsl
) {

    inline fun <reified T : A> instance(t: T, tag: Any = Kdi.defaultTag) {
        val provider = Providers.instance(t)
        // checkNotNull throws IllegalStateException when the type has no qualified name, as with
        // local or anonymous classes.
        val descriptor = Descriptor(
            checkNotNull(T::class.qualifiedName) { "Cannot create a component without a qualified name" },
            tag
        )
        moduleDsl.addCreator(moduleDsl, descriptor, provider)
        moduleDsl.addTracked(moduleDsl, fqcn, provider)
    }

    inline fun <reified T : A> single(
        tag: Any = Kdi.defaultTag,
        noinline provider: suspend ScopeDsl.() -> T
    ) {
        // Component is created once and reused between calls
        val mutex = Mutex()
        // Captured by the closure below, so all calls to this one provider share it; it stays null
        // until a call to the factory returns.
        var component: T? = null
        val cachedProvider: suspend ScopeDsl.() -> T = {
            mutex.withLock {
                // Under the lock, concurrent first callers wait instead of each running the
                // factory; if the factory throws, nothing is cached and the next call runs it
                // again.
                component
                    ?: provider(this).also { component = it }
            }
        }
        val descriptor = Descriptor(
            checkNotNull(T::class.qualifiedName) { "Cannot create a component without a qualified name" },
            tag
        )
        moduleDsl.addCreator(moduleDsl, descriptor, cachedProvider)
        moduleDsl.addTracked(moduleDsl, fqcn, cachedProvider)
    }

    inline fun <reified T : A> provider(
        noinline provider: suspend ScopeDsl.() -> T,
        tag: Any = Kdi.defaultTag
    ) {
        val descriptor = Descriptor(
            checkNotNull(T::class.qualifiedName) { "Cannot create a component without a qualified name" },
            tag
        )
        moduleDsl.addCreator(moduleDsl, descriptor, provider)
        moduleDsl.addTracked(moduleDsl, fqcn, provider)
    }
}
