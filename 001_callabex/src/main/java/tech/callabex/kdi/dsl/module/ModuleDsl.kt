/*
 * Collects component providers for a KdiModule: each registration function builds a Descriptor
 * from the reified type's qualified name and a tag, then stores a provider under it through
 * addCreator. addTracked groups providers into sets per class name. Both collections are
 * persistent maps that are reassigned on every write, and module wraps whatever they hold when it
 * is read.
 */
package tech.callabex.kdi.dsl.module

import kotlin.PublishedApi

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import tech.callabex.kdi.InternalKdi
import tech.callabex.kdi.data_structure.Descriptor
import tech.callabex.kdi.data_structure.Kdi
import tech.callabex.kdi.data_structure.KdiModule
import tech.callabex.kdi.data_structure.PersistentMap
import tech.callabex.kdi.data_structure.PersistentSet
import tech.callabex.kdi.data_structure.Providers
import tech.callabex.kdi.dsl.ScopeDsl

class ModuleDsl {
    @PublishedApi
    @InternalKdi
    internal var tracked: PersistentMap<String, PersistentSet<suspend ScopeDsl.() -> Any>> = PersistentMap.empty()
    private var trie: PersistentMap<Descriptor, suspend ScopeDsl.() -> Any> = PersistentMap.empty()
    /**
     * Captured once at construction. addCreator and addTracked compare it with ref.hashCode(), so
     * the inline functions pass this as ref.
     */
    private val hash = hashCode()

    /**
     * Add a pre-instantiated component to the module
     */
    inline fun <reified T : Any> instance(
        t: T,
        tag: Any = Kdi.defaultTag
    ) {
        val provider = Providers.instance(t)
        // qualifiedName is null for local and anonymous classes, so registering such a type throws
        // IllegalStateException.
        val fqcn = T::class.qualifiedName ?: error("Cannot create a component without a qualified name")
        val descriptor = Descriptor(fqcn, tag)
        addCreator(this, descriptor, provider)
    }

    /**
     * Add a singleton to the module
     */
    inline fun <reified T : Any> single(
        tag: Any = Kdi.defaultTag,
        noinline provider: suspend ScopeDsl.() -> T
    ) {
        // The mutex and cached component are created once per single call and shared by every
        // invocation of wrapped. The first invocation runs provider under the lock and stores the
        // result; later ones return the stored value. If provider throws, component stays null and
        // the next call tries again.
        val mutex = Mutex()
        var component: T? = null
        val wrapped: suspend ScopeDsl.() -> T = {
            mutex.withLock {
                component ?: provider().also {
                    component = it
                }
            }
        }
        val fqcn = T::class.qualifiedName ?: error("Cannot create a component without a qualified name")
        val descriptor = Descriptor(fqcn, tag)
        addCreator(this, descriptor, wrapped)
    }

    /**
     * Add a multiprovider to the module
     */
    inline fun <reified T : Any> provider(
        tag: Any = Kdi.defaultTag,
        noinline provider: suspend ScopeDsl.() -> T
    ) {
        val fqcn = T::class.qualifiedName ?: error("Cannot create a component without a qualified name")
        val descriptor = Descriptor(fqcn, tag)
        addCreator(this, descriptor, provider)
    }

    /**
     * Fetch the created module for this DSL
     */
    val module: KdiModule get() = KdiModule.Impl(trie, tracked)

    @InternalKdi
    fun addCreator(ref: Any, descriptor: Descriptor, provider: suspend ScopeDsl.() -> Any) {
        // the caller must pass the owning ModuleDsl as ref
        check(hash == ref.hashCode()) { "Only ModuleDsl can call addCreator" }

        trie = trie.assoc(descriptor, provider)
    }

    @InternalKdi
    fun addTracked(ref: Any, fqcn: String, provider: suspend ScopeDsl.() -> Any) {
        check(hash == ref.hashCode()) { "Only ModuleDsl can call addCreator" }

        if (!tracked.containsKey(fqcn)) {
            tracked = tracked.assoc(fqcn, PersistentSet.empty<suspend ScopeDsl.() -> Any>())
        }
        // The key was inserted just above when absent, so the non-null assertion holds.
        tracked = tracked.assoc(fqcn, tracked.get(fqcn)!!.plus(provider))
    }
}
