/*
 * Registers ScopeEntryPoint components in a module: each method gets a creator, stores it under a
 * descriptor built from the tag, then records the same creator under the tracked type's fqcn, so
 * both entries always refer to one creator.
 */
package tech.callabex.kdi.dsl

import tech.callabex.kdi.data_structure.Scope
import tech.callabex.kdi.data_structure.creator.Creators
import tech.callabex.kdi.dsl.module.ModuleDsl

/**
 * Module DSL for registering [ScopeEntryPoint] components; every registration is
 * added both as a creator and as a tracked component of the module.
 */
class ScopeEntryPointDsl internal constructor(internal val moduleDsl: ModuleDsl) {
    fun instance(entryPoint: ScopeEntryPoint, tag: Any = Kdi.defaultTag) {
        with(moduleDsl) {
            tracked<ScopeEntryPoint>().also { tracked ->
                val componentCreator = Creators.instance(entryPoint)
                addCreator(Kdi.descriptor<ScopeEntryPoint>(tag), componentCreator)
                addTracked(tracked.fqcn, componentCreator)
            }
        }
    }

    fun single(tag: Any = Kdi.defaultTag, componentCreator: Scope.() -> ScopeEntryPoint) {
        with(moduleDsl) {
            tracked<ScopeEntryPoint>().also { tracked ->
                val creator = Creators.single(componentCreator)
                addCreator(Kdi.descriptor<ScopeEntryPoint>(tag), creator)
                addTracked(tracked.fqcn, creator)
            }
        }
    }

    fun creator(tag: Any = Kdi.defaultTag, componentCreator: Scope.() -> ScopeEntryPoint) {
        with(moduleDsl) {
            tracked<ScopeEntryPoint>().also { tracked ->
                addCreator(Kdi.descriptor<ScopeEntryPoint>(tag), componentCreator)
                addTracked(tracked.fqcn, componentCreator)
            }
        }
    }
}
