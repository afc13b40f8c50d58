package tech.callabex.kdi.http4k

import kotlinx.coroutines.channels.Channel
import tech.callabex.kata.result.Res
import tech.callabex.kata.result.ok
import tech.callabex.kata.result.res
import tech.callabex.kdi.data_structure.KdiModule
import tech.callabex.kdi.data_structure.KdiModulesCreator
import tech.callabex.kdi.dsl.modules

object Http4kKdiBootstrapper : KdiModulesCreator {
  override suspend fun createModules(): Res<List<KdiModule>> = Res.res {

    // shared between the server stopper and the server starter
    val channel = Channel<Any>()

    Res.ok(modules(Http4kKdiBootstrapperCreateModulesClosure2x1(channel)))
  }
}
