package tech.callabex.kdi.dsl.closeable

import tech.callabex.kdi.InternalKdi
import tech.callabex.kdi.data_structure.Scope
import tech.callabex.kdi.data_structure.creator.Creators
import tech.callabex.kdi.dsl.Kdi
import tech.callabex.kdi.dsl.module.ModuleDsl

/**
 * DSL for registering [KdiCloseable] components in a module.
 *
 * Every component registered here is added as a regular component for its own type `T`
 * and is additionally tracked under the [KdiCloseable] type.
 *
 * ## Supported Registration Modes
 *
 * - [instance]: Registers a preconstructed closeable instance
 * - [creator]: Registers a creator lambda to construct the instance on demand
 * - [single]: Registers a cached, single closeable instance
 */
public class KdiCloseableDsl(@InternalKdi @PublishedApi internal val moduleDsl: ModuleDsl) {

    public inline fun <reified T : KdiCloseable> instance(
        entryPoint: T,
        tag: Any = Kdi.defaultTag
    ) {
        with(moduleDsl) {
            tracked<KdiCloseable>().instance(entryPoint, tag)
        }
    }

    public inline fun <reified T : KdiCloseable> single(
        tag: Any = Kdi.defaultTag,
        noinline componentCreator: Scope.() -> T
    ) {
        with(moduleDsl) {
            tracked<KdiCloseable>().creator<T>(tag, Creators.single(componentCreator))
        }
    }

    public inline fun <reified T : KdiCloseable> creator(
        tag: Any = Kdi.defaultTag,
        noinline componentCreator: Scope.() -> T
    ) {
        with(moduleDsl) {
            tracked<KdiCloseable>().creator<T>(tag, componentCreator)
        }
    }
}
