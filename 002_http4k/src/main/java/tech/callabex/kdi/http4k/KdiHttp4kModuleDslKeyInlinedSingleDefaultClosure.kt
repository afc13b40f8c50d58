/*
 * Resolves an http4k RequestContexts from the caller's scope on the first call and hands it to a
 * creator, so later calls reuse the stored result and a missing dependency fails with
 * KdiException.
 */
package tech.callabex.kdi.http4k

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.http4k.core.RequestContexts
import tech.callabex.kdi.KdiException
import tech.callabex.kdi.data_structure.Descriptor
import tech.callabex.kdi.data_structure.Kdi
import tech.callabex.kdi.dsl.ScopeDsl

/**
 * Single provider for a key of [RequestContexts]: under [mutex] it resolves the [RequestContexts]
 * once, passes it to [creator] and caches the result in [component].
 */
class KdiHttp4kModuleDslKeyInlinedSingleDefaultClosure(
    private val mutex: Mutex,
    private val component: AtomicReference<Any?>,
    private val creator: (RequestContexts) -> Any?
) : suspend (ScopeDsl) -> Any? {

    /**
     * The mutex makes concurrent first calls wait, so creator runs once, but a null result is
     * never cached and creator runs again on the next call.
     */
    override suspend fun invoke(dsl: ScopeDsl): Any? = mutex.withLock {
        component.get()?.let { return@withLock it }

        val tag = Kdi.defaultTag
        val descriptor = Descriptor(
            RequestContexts::class.qualifiedName
                ?: throw IllegalStateException("Cannot create a component without a qualified name"),
            tag
        )
        // When the descriptor names the container's own type, the container itself is used as the
        // RequestContexts instead of being looked up.
        val contexts: RequestContexts = if (descriptor.fqcn == Kdi.fqcn) {
            dsl.kdi.logger.trace(KdiHttp4kModuleDslKeyKdiAccessMessage)
            dsl.kdi as RequestContexts
        } else {
            dsl.kdi.logger.trace(KdiHttp4kModuleDslKeyRetrievalAttemptMessage(descriptor))
            // Only the scope at the caller's level is searched, and the provider is invoked with
            // the scope level it was registered under.
            val providerWithMeta = dsl.kdi.scopes[dsl.level].creatorMap[descriptor]
            val found: RequestContexts? = if (providerWithMeta != null) {
                dsl.kdi.logger.trace(KdiHttp4kModuleDslKeyRetrievedMessage(descriptor))
                val (provider, scopeLevel) = providerWithMeta
                provider(ScopeDsl(scopeLevel, dsl.kdi)) as RequestContexts
            } else {
                dsl.kdi.logger.trace(KdiHttp4kModuleDslKeyRetrievalFailedMessage(descriptor))
                null
            }
            if (found == null) {
                val message = "Unable to retrieve component for descriptor: " + descriptor
                dsl.kdi.logger.error(KdiHttp4kModuleDslKeyErrorMessage(message))
                throw KdiException(message)
            }
            found
        }
        // Storing the result here makes the early return above take over on later calls.
        creator(contexts).also { component.set(it) }
    }
}
