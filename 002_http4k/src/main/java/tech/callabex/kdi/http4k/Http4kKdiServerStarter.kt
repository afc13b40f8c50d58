/*
 * Starts an http4k server and suspends until the channel delivers a value; a shutdown hook calls
 * the stopper.
 */
package tech.callabex.kdi.http4k

import kotlinx.coroutines.channels.Channel
import org.http4k.server.Http4kServer

class Http4kKdiServerStarter internal constructor(
    private val waiter: Channel<Unit>,
    private val stopper: Http4kServerStopper,
    private val server: Http4kServer,
) {
    suspend fun start() {
        Runtime.getRuntime().addShutdownHook(Thread { stopper.stop() })
        server.start()
        try {
            waiter.receive()
        } finally {
            // Runs even when the receive is cancelled, so the server stops either way.
            server.stop()
        }
    }
}
