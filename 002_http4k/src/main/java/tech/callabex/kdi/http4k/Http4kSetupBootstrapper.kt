/*
 * Builds the http4k setup scope's modules, creating one rendezvous Channel per create call and
 * handing it to the closure that builds them.
 */
package tech.callabex.kdi.http4k

import kotlinx.coroutines.channels.Channel
import tech.callabex.kdi.data_structure.KdiModule
import tech.callabex.kdi.data_structure.KdiModulesFactory
import tech.callabex.kdi.dsl.modules

class Http4kSetupBootstrapper : KdiModulesFactory {
  companion object {
    val channelTag: Any = "___http4k-channel-tag___"
  }

  override suspend fun create(): List<KdiModule> {

    // shared between the server stopper and the server starter
    val channel = Channel<Unit>()

    return modules(Http4kSetupBootstrapperCreateModulesClosure(channel))
  }
}
