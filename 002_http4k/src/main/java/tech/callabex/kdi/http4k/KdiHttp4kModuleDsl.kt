/*
 * Registers http4k pieces as singletons in the wrapped module: a server from a suspend provider,
 * values built from RequestContexts, and request-context lenses. Each lens function resolves
 * RequestContexts from the scope and binds its lens under a RequestContextKeyTag made from T and
 * the caller's tag.
 */
package tech.callabex.kdi.http4k

import org.http4k.core.Request
import org.http4k.core.RequestContexts
import org.http4k.lens.BiDiLens
import org.http4k.lens.RequestContextKey
import org.http4k.server.Http4kServer
import tech.callabex.kdi.data_structure.Kdi
import tech.callabex.kdi.dsl.ScopeDsl
import tech.callabex.kdi.dsl.module.ModuleDsl

/** DSL to allow creation of http4k specific components in the [moduleDsl] */
public class KdiHttp4kModuleDsl(public val moduleDsl: ModuleDsl) {
  public fun server(
    provider: suspend ScopeDsl.() -> Http4kServer
  ) {
    // The provider is passed through unchanged and bound as Http4kServer.
    moduleDsl.single<Http4kServer>(provider = provider)
  }

  public inline fun <reified T : Any> key(
    noinline creator: RequestContexts.() -> T
  ) {
    // The creator runs with the resolved RequestContexts as its receiver, and its result is bound
    // as T.
    moduleDsl.single<T> { get<RequestContexts>().creator() }
  }

  public inline fun <reified T : Any> requiredKey(name: String? = null, tag: Any = Kdi.defaultTag) {
    moduleDsl.single<BiDiLens<Request, T>>(RequestContextKeyTag<T>(tag)) {
      val contexts = get<RequestContexts>()
      // without a name the lens falls back to http4k's generated one
      if (name == null) RequestContextKey.required<T>(contexts) else RequestContextKey.required<T>(contexts, name)
    }
  }

  public inline fun <reified T : Any> optionalKey(name: String? = null, tag: Any = Kdi.defaultTag) {
    // The lens is typed T? here, so reading an absent value gives null.
    moduleDsl.single<BiDiLens<Request, T?>>(RequestContextKeyTag<T>(tag)) {
      val contexts = get<RequestContexts>()
      if (name == null) RequestContextKey.optional<T>(contexts) else RequestContextKey.optional<T>(contexts, name)
    }
  }

  public inline fun <reified T : Any> defaultedKey(
    t: T, name: String? = null,
    tag: Any = Kdi.defaultTag
  ) {
    // The lens returns t when the request has no stored value.
    moduleDsl.single<BiDiLens<Request, T>>(RequestContextKeyTag<T>(tag)) {
      val contexts = get<RequestContexts>()
      if (name == null) RequestContextKey.defaulted(contexts, t) else RequestContextKey.defaulted(contexts, t, name)
    }
  }
}
