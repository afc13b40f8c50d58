/*
 * Each function below registers a KdiStarter subtype twice in the module: once under a descriptor
 * built from the reified type T and the tag, and once in a tracked group keyed by KdiStarter's
 * qualified name, with the same creator passed to both.
 */
package tech.callabex.kdi.dsl.starter

import tech.callabex.kdi.InternalKdi
import tech.callabex.kdi.data_structure.Scope
import tech.callabex.kdi.data_structure.creator.Creators
import tech.callabex.kdi.dsl.Kdi
import tech.callabex.kdi.dsl.module.ModuleDsl

/**
 * Registers [KdiStarter] entry points in a module, both as a regular component and as a tracked
 * [KdiStarter] component.
 */
class KdiStarterDsl(@InternalKdi @PublishedApi internal val moduleDsl: ModuleDsl) {
  inline fun <reified T : KdiStarter> instance(entryPoint: T, tag: Any = Kdi.defaultTag) {
    with(moduleDsl) {
      Tracked<KdiStarter>(
        KdiStarter::class.qualifiedName ?: error("Cannot create a tracked component without a qualified name")
      ).apply {
        // Because both registrations get this one creator object, a lookup by descriptor and the
        // tracked group use the same creator for entryPoint.
        val componentCreator = Creators.instance(entryPoint)
        addCreator(Kdi.descriptor<T>(tag), componentCreator)
        addTracked(fqcn, componentCreator)
      }
    }
  }

  inline fun <reified T : KdiStarter> single(
    tag: Any = Kdi.defaultTag,
    noinline componentCreator: Scope.() -> T,
  ) {
    with(moduleDsl) {
      Tracked<KdiStarter>(
        KdiStarter::class.qualifiedName ?: error("Cannot create a tracked component without a qualified name")
      ).apply {
        // Unlike instance, the lambda is first wrapped by Creators.single, and that wrapper is
        // what both registrations share.
        val creator = Creators.single<T>(componentCreator)
        addCreator(Kdi.descriptor<T>(tag), creator)
        addTracked(fqcn, creator)
      }
    }
  }

  inline fun <reified T : KdiStarter> creator(tag: Any = Kdi.defaultTag, noinline componentCreator: Scope.() -> T) {
    with(moduleDsl) {
      Tracked<KdiStarter>(
        KdiStarter::class.qualifiedName ?: error("Cannot create a tracked component without a qualified name")
      ).apply {
        // Here the lambda itself is registered in both places, without any Creators wrapper.
        addCreator(Kdi.descriptor<T>(tag), componentCreator)
        addTracked(fqcn, componentCreator)
      }
    }
  }
}
