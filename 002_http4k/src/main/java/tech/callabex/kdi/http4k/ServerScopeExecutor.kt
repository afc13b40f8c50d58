/*
 * Pulls the server, its stopper and a channel out of the dependency scope, then hands all three to
 * a starter that runs the server.
 */
package tech.callabex.kdi.http4k

import kotlinx.coroutines.channels.Channel
import org.http4k.server.Http4kServer
import tech.callabex.kdi.data_structure.Kdi
import tech.callabex.kdi.data_structure.ScopeExecutor
import tech.callabex.kdi.dsl.ScopeDsl

object ServerScopeExecutor : ScopeExecutor<Unit> {
    override suspend fun execute(dsl: ScopeDsl) {
        // The channel is looked up under the bootstrapper's own tag, while the stopper and server
        // use the default tag.
        val channel = dsl.get<Channel<Unit>>(Http4kSetupBootstrapper.channelTag)
        val stopper = dsl.get<Http4kServerStopper>(Kdi.defaultTag)
        val server = dsl.get<Http4kServer>(Kdi.defaultTag)
        val starter = Http4kKdiServerStarter(channel, stopper, server)
        starter.start()
    }
}
