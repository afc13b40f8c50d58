package tech.callabex.kdi.http4k

import kotlinx.coroutines.channels.Channel
import tech.callabex.kdi.dsl.module
import tech.callabex.kdi.dsl.module.MultipleModulesDsl

// Registers the channel and the server stopper on it, for the server starter to share
internal class Http4kSetupBootstrapperCreateModulesClosure(
  private val channel: Channel<Unit>
) : (MultipleModulesDsl) -> Unit {
  override fun invoke(modules: MultipleModulesDsl) {
    with(modules) {
      +module {
        instance(channel, Http4kSetupBootstrapper.channelTag)
        // Being a single, every user of the stopper gets the same instance and signals this one
        // channel.
        single { Http4kServerStopper(channel) }
      }
    }
  }
}
