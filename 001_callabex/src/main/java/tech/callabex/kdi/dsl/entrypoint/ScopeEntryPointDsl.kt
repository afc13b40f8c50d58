/*
 * Registers scope entry points with a module: each function opens the module's tracker for the
 * shared ScopeEntryPoint type and gives it a creator under a tag. The functions differ only in the
 * creator they supply: a ready instance, a closure over its own cache, or the caller's factory
 * unchanged.
 */
package tech.callabex.kdi.dsl.entrypoint

import java.util.concurrent.ConcurrentHashMap

import kotlin.PublishedApi

import tech.callabex.kdi.InternalKdi
import tech.callabex.kdi.data_structure.Descriptor
import tech.callabex.kdi.data_structure.Scope
import tech.callabex.kdi.data_structure.creator.Creators
import tech.callabex.kdi.data_structure.creator.CreatorsSingleClosure
import tech.callabex.kdi.dsl.Kdi
import tech.callabex.kdi.dsl.module.ModuleDsl

class ScopeEntryPointDsl(
    @InternalKdi moduleDsl: ModuleDsl
) {

    inline fun <reified T : ScopeEntryPoint> instance(
        entryPoint: T,
        tag: Any = Kdi.defaultTag
    ) {
        // every entry point is tracked under the common ScopeEntryPoint type
        @Suppress("DuplicatedCode")
        with(moduleDsl.tracked<ScopeEntryPoint>()) {
            val componentCreator = Creators.instance(entryPoint)
            creator(tag, componentCreator)
        }
    }

    inline fun <reified T : ScopeEntryPoint> single(
        tag: Any = Kdi.defaultTag,
        noinline componentCreator: (Scope) -> T
    ) {
        @Suppress("DuplicatedCode")
        with(moduleDsl.tracked<ScopeEntryPoint>()) {
            // Each single call builds a new map sized for one entry, so separate registrations
            // never share a cache.
            val cache = ConcurrentHashMap<Descriptor, Any>(1)
            val componentCreator = CreatorsSingleClosure(cache, componentCreator)
            creator(tag, componentCreator)
        }
    }

    inline fun <reified T : ScopeEntryPoint> creator(
        tag: Any = Kdi.defaultTag,
        noinline componentCreator: (Scope) -> T
    ) {
        @Suppress("DuplicatedCode")
        with(moduleDsl.tracked<ScopeEntryPoint>()) {
            creator(tag, componentCreator)
        }
    }

    @PublishedApi
    internal val moduleDsl = moduleDsl

}
