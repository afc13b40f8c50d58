/*
 * Lazily builds the Http4kServer on the first call and returns the instance cached in component on
 * later calls.
 */
package tech.callabex.kdi.http4k

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.http4k.server.Http4kServer
import tech.callabex.kdi.dsl.ScopeDsl

/**
 * Creates the server once, under [mutex], and caches it in [component].
 */
class KdiHttp4kModuleDslServerInlinedSingleDefaultClosure(
    private val mutex: Mutex,
    private val component: AtomicReference<Http4kServer?>,
    private val provider: suspend ScopeDsl.() -> Http4kServer,
) : suspend (ScopeDsl) -> Http4kServer {
    /**
     * The lock covers both the get and the set, so concurrent first calls cannot both see null and
     * build twice.
     */
    override suspend fun invoke(scope: ScopeDsl): Http4kServer =
        mutex.withLock {
            when (val existing = component.get()) {
                // If provider throws, nothing is stored, so the next call retries the build.
                null -> provider(scope)
                    .also { component.set(it) }

                else -> existing
            }
        }
}
