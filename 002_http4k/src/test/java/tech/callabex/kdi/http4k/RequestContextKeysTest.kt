/*
 * Tests request-context keys. Keys are registered through the http4k module DSL and through the
 * IRequestContextKey helpers. A key stores values in a RequestContexts instance, which must be
 * registered as a component. A filter must also initialise the context for each request before any
 * key is set or read. The last test calls the provider closures directly to show two things: each
 * builds its value once and reuses it, and each fails with KdiException when RequestContexts is
 * missing.
 */
package tech.callabex.kdi.http4k

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import org.http4k.core.Filter
import org.http4k.core.Method.GET
import org.http4k.core.Request
import org.http4k.core.RequestContexts
import org.http4k.core.Response
import org.http4k.core.Status.Companion.OK
import org.http4k.core.then
import org.http4k.filter.ServerFilters
import org.http4k.lens.BiDiLens
import org.http4k.lens.LensFailure
import org.http4k.lens.RequestContextKey
import org.http4k.server.Http4kServer
import org.http4k.server.SunHttp
import org.http4k.server.asServer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import tech.callabex.kdi.KdiException
import tech.callabex.kdi.data_structure.Kdi
import tech.callabex.kdi.dsl.ScopeDsl
import tech.callabex.kdi.dsl.module.ModuleDsl

class RequestContextKeysTest {
  /**
   * Builds an app with a single scope "keys" made from the given module and returns what the
   * executor returns.
   */
  private fun <T> runApp(module: ModuleDsl.() -> Unit, executor: suspend (ScopeDsl) -> T): T = runBlocking {
    Kdi.appSpec().noLogger().noScopeExtensions().spec(Kdi.moduleSpec("keys", module)).execute(executor)
  }

  @Test
  fun `keys set in a filter are read back in the handler`() {
    // Registers required, optional and defaulted String keys under tags r, o and d, plus an
    // untagged Int key built by the given lambda.
    val keys: ModuleDsl.() -> Unit = {
      instance(RequestContexts())
      http4k.requiredKey<String>("required", "r")
      http4k.optionalKey<String>("optional", "o")
      http4k.defaultedKey("default", "defaulted", "d")
      http4k.key { RequestContextKey.required<Int>(this, "count") }
    }
    val read = runApp(keys) { dsl ->
      val http4k = KdiHttp4kScopeDsl(dsl)
      // Looks up each key lens by its tag.
      val lenses = listOf("r", "o", "d").map { http4k.getKey<String>(it) }
      // The key{} registration is found by its lens type with no tag.
      val count = dsl.get<BiDiLens<Request, Int>>()
      // sets each key from the query parameter named by its tag
      val setKeys = Filter { next ->
        { request ->
          next(lenses.zip(listOf("r", "o", "d")).fold(count(1, request)) { r, (lens, name) ->
            request.query(name)?.let { lens(it, r) } ?: r
          })
        }
      }
      val (required, optional, defaulted) = lenses
      // The context must be initialised before setKeys writes to it, so this filter comes first.
      http4k.initialiseRequestContext().then(setKeys).then { request ->
        val values = listOf(required(request), optional(request) as String?, defaulted(request), count(request))
        Response(OK).body(values.joinToString())
      }
    }
    // With only r given, the optional key reads null and the defaulted key reads "default".
    assertEquals("a, b, c, 1", read(Request(GET, "/?r=a&o=b&d=c")).bodyString())
    assertEquals("a, null, default, 1", read(Request(GET, "/?r=a")).bodyString())
    // With no r, reading the required key throws LensFailure.
    assertThrows<LensFailure> { read(Request(GET, "/")) }
  }

  @Test
  fun `IRequestContextKey puts a value on a request and reads it back`() {
    val contexts = RequestContexts()
    // A required key made without a name.
    val required = IRequestContextKey.requiredKey<String>(contexts)
    val optional = IRequestContextKey.optionalKey<String>(contexts, "optional")
    val defaulted = IRequestContextKey.defaultedKey(contexts, "default")
    val app = ServerFilters.InitialiseRequestContext(contexts).then { request ->
      val set = optional(null, required("a", request))
      // defaulted reads "default" until it is set to "b".
      Response(OK).body("${required(set)}, ${optional(set)}, ${defaulted(set)}, ${defaulted(defaulted("b", set))}")
    }
    assertEquals("a, null, default, b", app(Request(GET, "/")).bodyString())
  }

  @Test
  fun `the standalone providers build once and need RequestContexts`() {
    // Called anew for each app, so every closure starts with its own empty AtomicReference and
    // Mutex and caches nothing from an earlier run.
    fun providers(): List<suspend (ScopeDsl) -> Any?> = listOf(
      KdiHttp4kModuleDslRequiredKeyInlinedSingleClosure(Mutex(), AtomicReference(), "r"),
      KdiHttp4kModuleDslOptionalKeyInlinedSingleClosure(Mutex(), AtomicReference(), null),
      KdiHttp4kModuleDslDefaultedKeyInlinedSingleClosure(Mutex(), AtomicReference(), "d", "default"),
      KdiHttp4kModuleDslKeyInlinedSingleDefaultClosure(Mutex(), AtomicReference()) { RequestContextKey.required<Int>(it) },
    )
    runApp({ instance(RequestContexts()) }) { dsl ->
      val server = KdiHttp4kModuleDslServerInlinedSingleDefaultClosure(Mutex(), AtomicReference<Http4kServer?>()) {
        { _: Request -> Response(OK) }.asServer(SunHttp(0))
      }
      (providers() + server).forEach { assertSame(it(dsl), it(dsl)) }
    }
    // No RequestContexts is registered here, so every provider fails with KdiException.
    runApp({ }) { dsl ->
      providers().forEach { assertThrows<KdiException> { runBlocking { it(dsl) } } }
    }
  }
}
