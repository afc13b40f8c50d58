/*
 * Registers component creators for a bound type with the module DSL under a tag. Every path ends
 * in creator, so fixed instances and run-once creators are registered the same way as plain
 * creators.
 */
package tech.callabex.kdi.dsl

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import tech.callabex.kdi.data_structure.creator.Creators
import tech.callabex.kdi.data_structure.Scope
import tech.callabex.kdi.dsl.module.ModuleDsl

class Bind<A : Any>(
    val fqcn: String,
    val moduleDsl: ModuleDsl
) {

    inline fun <reified T : A> instance(
        t: T,
        tag: Any = Kdi.defaultTag
    ) {
        val componentCreator: suspend Scope.() -> T = Creators.instance(t)
        creator(componentCreator, tag)
    }

    inline fun <reified T : A> single(
        tag: Any = Kdi.defaultTag,
        noinline componentCreator: suspend Scope.() -> T
    ) {
        val mutex = Mutex()
        // Each call to single gets its own cached slot. If componentCreator throws, the slot stays
        // null and the next call tries again.
        var component: T? = null
        // the component is created on first use and then reused, guarded by the mutex
        val componentFactory: suspend Scope.() -> T = {
            mutex.withLock {
                component ?: componentCreator().also {
                    component = it
                }
            }
        }
        creator(componentFactory, tag)
    }

    inline fun <reified T : A> creator(
        noinline componentCreator: suspend Scope.() -> T,
        tag: Any = Kdi.defaultTag,
        override: Boolean = false
    ) {
        // instance and single never pass override, so they always register with false.
        moduleDsl.creator(componentCreator, tag, override)
        // The same creator is also recorded against fqcn.
        moduleDsl.addBound(fqcn, componentCreator)
    }
}
