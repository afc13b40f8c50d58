/*
 * Requests a server stop by offering one Unit signal to a channel.
 */
package tech.callabex.kdi.http4k

import kotlinx.coroutines.channels.Channel

class Http4kServerStopper internal constructor(
    private val channel: Channel<Unit>,
) {
    fun stop() {
        channel.trySend(Unit)
    }
}
