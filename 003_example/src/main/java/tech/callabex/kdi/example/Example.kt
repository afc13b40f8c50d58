/*
 * Runs a small greeting HTTP server built from a Kdi application spec. The module registers a
 * RequestContexts instance, a Greeter and three request keys, and the server block builds the
 * http4k app from them. Each request first gets its context initialised, then passes a filter that
 * stores the name and optional title, then reaches routes that read those keys back.
 */
package tech.callabex.kdi.example

import kotlinx.coroutines.runBlocking
import org.http4k.core.Filter
import org.http4k.core.Method.GET
import org.http4k.core.Method.POST
import org.http4k.core.RequestContexts
import org.http4k.core.Response
import org.http4k.core.Status.Companion.OK
import org.http4k.core.then
import org.http4k.routing.bind
import org.http4k.routing.routes
import org.http4k.server.SunHttp
import org.http4k.server.asServer
import tech.callabex.kdi.data_structure.Kdi
import tech.callabex.kdi.http4k.Http4kServerStopper
import tech.callabex.kdi.http4k.Http4kSetupScope
import tech.callabex.kdi.http4k.KdiHttp4kScopeDsl
import tech.callabex.kdi.http4k.ServerScopeExecutor
import tech.callabex.kdi.http4k.http4k

/** The example's own component. */
class Greeter {
  /**
   * A null title is dropped, so ("Hello", "world", null) gives "Hello, world!" and title "Dr"
   * gives "Hello, Dr world!".
   */
  fun greet(greeting: String, name: String, title: String?): String =
    "$greeting, ${listOfNotNull(title, name).joinToString(" ")}!"
}

/**
 * Serves `GET /hello?name=...` (header `Title` optional) on the port in the PORT setting (8080),
 * until `POST /stop`.
 */
fun main(): Unit = runBlocking {
  // A PORT value that is not an integer makes toInt throw here, before anything is built.
  val port = System.getenv("PORT")?.toInt() ?: 8080
  Kdi.appSpec("example")
    .printLogger()
    .noScopeExtensions()
    .specs(Http4kSetupScope, Kdi.moduleSpec("example") {
      instance(RequestContexts())
      instance(Greeter())
      http4k.requiredKey<String>("name", tag = "name")
      http4k.optionalKey<String>("title", tag = "title")
      http4k.defaultedKey("Hello", "greeting", tag = "greeting")
      http4k.server {
        val http4kScope = KdiHttp4kScopeDsl(this)
        val name = http4kScope.getKey<String>("name")
        val title = http4kScope.getKey<String>("title")
        val greeting = http4kScope.getKey<String>("greeting")
        val greeter = get<Greeter>()
        val stopper = get<Http4kServerStopper>()
        val setKeys = Filter { next ->
          { request ->
            val withTitle = request.header("Title")?.let { title(it, request) } ?: request
            // Without a name query parameter the key is set to "world".
            next(name(request.query("name") ?: "world", withTitle))
          }
        }
        val app = routes(
          "/hello" bind GET to { request ->
            Response(OK).body(greeter.greet(greeting(request), name(request), title(request)))
          },
          "/stop" bind POST to { _ -> stopper.stop(); Response(OK).body("stopping") },
        )
        // The context filter comes first because setKeys writes keys into the request context,
        // which must already exist for that request.
        http4kScope.initialiseRequestContext().then(setKeys).then(app).asServer(SunHttp(port))
      }
    })
    .execute(ServerScopeExecutor)
  // Runs only after execute returns, which here follows a POST to /stop.
  println("stopped")
}
