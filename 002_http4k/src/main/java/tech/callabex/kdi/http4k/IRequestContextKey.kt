/*
 * Wraps an http4k request-context lens so one object both reads a value from a Request and injects
 * one into it. The companion builds required, optional or defaulted keys in a given Store, each
 * named by a random UUID unless a name is passed.
 */
package tech.callabex.kdi.http4k

import java.util.UUID
import org.http4k.core.Request
import org.http4k.core.RequestContext
import org.http4k.core.Store
import org.http4k.lens.BiDiLens
import org.http4k.lens.LensExtractor
import org.http4k.lens.LensInjector
import org.http4k.lens.RequestContextKey

/**
 * Convenient wrapper around a [RequestContextKey] lens.
 **/
interface IRequestContextKey<T> : LensInjector<T, Request>, LensExtractor<Request, T> {

    val key: BiDiLens<Request, T>

    /**
     * For a required key, reading throws when nothing was stored for this request.
     */
    override fun invoke(target: Request): T = key(target)

    /**
     * Returns the same request type R that was passed in, with the value stored under this key.
     */
    override fun <R : Request> invoke(value: T, target: R): R = key(value, target)

    @JvmInline
    value class Impl<T>(override val key: BiDiLens<Request, T>) : IRequestContextKey<T>

    companion object {
        // The random default name makes each call a separate key, so two calls share values only
        // when given the same name.
        fun <T> requiredKey(
            store: Store<RequestContext>,
            name: String = UUID.randomUUID().toString()
        ): IRequestContextKey<T> =
            Impl(RequestContextKey.required(store, name))

        fun <T> optionalKey(
            store: Store<RequestContext>,
            name: String = UUID.randomUUID().toString()
        ): IRequestContextKey<T?> =
            Impl(RequestContextKey.optional(store, name))

        fun <T> defaultedKey(
            store: Store<RequestContext>,
            value: T,
            name: String = UUID.randomUUID().toString()
        ): IRequestContextKey<T> =
            Impl(RequestContextKey.defaulted(store, value, name))
    }
}
