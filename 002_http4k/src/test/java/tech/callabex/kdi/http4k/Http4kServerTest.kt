/*
 * Runs an app made of Http4kSetupScope and a module that registers an http4k server, executed by
 * ServerScopeExecutor. execute does not return while the server runs, so it is started on the IO
 * dispatcher while the test talks to the server. A /stop request calls Http4kServerStopper, and
 * after that execute must return within the timeout.
 */
package tech.callabex.kdi.http4k

import java.net.ServerSocket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.http4k.client.JavaHttpClient
import org.http4k.core.Method.GET
import org.http4k.core.Method.POST
import org.http4k.core.Request
import org.http4k.core.Response
import org.http4k.core.Status.Companion.OK
import org.http4k.routing.bind
import org.http4k.routing.routes
import org.http4k.server.SunHttp
import org.http4k.server.asServer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import tech.callabex.kdi.data_structure.Kdi

class Http4kServerTest {
  @Test
  fun `a server answers until it is stopped, then execute returns`() = runBlocking {
    // Binding port 0 and closing the socket at once yields a free port for the server.
    val port = ServerSocket(0).use { it.localPort }
    val app = Kdi.moduleSpec("app") {
      http4k.server {
        val stopper = get<Http4kServerStopper>()
        routes(
          "/ping" bind GET to { Response(OK).body("pong") },
          "/stop" bind POST to { stopper.stop(); Response(OK) },
        ).asServer(SunHttp(port))
      }
    }
    // Runs in the background because execute only returns once the server is stopped.
    val running = async(Dispatchers.IO) {
      Kdi.appSpec().noLogger().noScopeExtensions().specs(Http4kSetupScope, app).execute(ServerScopeExecutor)
    }
    val client = JavaHttpClient()
    // the client answers "connection refused" until the server is up
    val ping = (1..100).firstNotNullOf {
      client(Request(GET, "http://localhost:$port/ping")).takeIf { it.status == OK }
        ?: Thread.sleep(100).let { null }
    }
    assertEquals("pong", ping.bodyString())
    // the server stops at once, so the answer to /stop may be cut off
    runCatching { client(Request(POST, "http://localhost:$port/stop")) }
    // Fails the test if stopping the server does not make execute return.
    withTimeout(10_000) { running.await() }
  }
}
