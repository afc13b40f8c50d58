package tech.callabex.kdi.http4k

import kotlinx.coroutines.channels.Channel
import tech.callabex.kdi.dsl.module
import tech.callabex.kdi.dsl.module.MultipleModulesDsl

// Registers the server stopper and starter, both sharing the given channel
internal class Http4kKdiBootstrapperCreateModulesClosure2x1(
  private val channel: Channel<Unit>
) : (MultipleModulesDsl) -> Unit {
  override fun invoke(modules: MultipleModulesDsl) {
    with(modules) {
      +module {
        single { Http4kServerStopper(channel) }
        single { Http4kKdiServerStarter(channel) }
      }
    }
  }
}
