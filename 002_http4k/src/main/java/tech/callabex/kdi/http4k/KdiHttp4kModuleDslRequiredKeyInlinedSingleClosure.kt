/*
 * Builds an http4k required String request-context lens over the RequestContexts component and
 * caches it. The closure's invoke takes the mutex and returns the cached lens if there is one.
 * Otherwise it resolves RequestContexts through resolveRequestContexts and stores the new lens in
 * the shared AtomicReference. Closures built with the same mutex and reference therefore share one
 * lens.
 */
package tech.callabex.kdi.http4k

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.http4k.core.RequestContexts
import org.http4k.lens.RequestContextKey
import tech.callabex.kdi.KdiException
import tech.callabex.kdi.data_structure.Descriptor
import tech.callabex.kdi.data_structure.Kdi
import tech.callabex.kdi.dsl.ScopeDsl

/**
 * Looks up RequestContexts under the default tag, but only in the creator map of the scope's own
 * level; when there is no entry, it logs the miss and throws KdiException.
 */
private suspend fun resolveRequestContexts(scope: ScopeDsl): RequestContexts {
    val tag = Kdi.defaultTag
    val descriptor = Descriptor(
        RequestContexts::class.qualifiedName ?: error("Cannot create a component without a qualified name"),
        tag
    )
    return when {
        // When the descriptor names Kdi itself, the container is cast and returned directly, with
        // no map lookup.
        descriptor.fqcn == Kdi.fqcn -> {
            scope.kdi.logger.trace(KdiHttp4kModuleDslRequiredKeyKdiAccessMessage)
            scope.kdi as RequestContexts
        }

        else -> {
            scope.kdi.logger.trace(KdiHttp4kModuleDslRequiredKeyRetrievalAttemptMessage(descriptor))
            val providerWithMeta = scope.kdi.scopes[scope.level].creatorMap[descriptor]
            val contexts = if (providerWithMeta == null) {
                scope.kdi.logger.trace(KdiHttp4kModuleDslRequiredKeyRetrievalFailedMessage(descriptor))
                null
            } else {
                scope.kdi.logger.trace(KdiHttp4kModuleDslRequiredKeyRetrievedMessage(descriptor))
                val (provider, level) = providerWithMeta
                // The provider runs in a ScopeDsl at the level stored with it, not at the caller's
                // level.
                val dsl = ScopeDsl(level, scope.kdi)
                provider(dsl) as RequestContexts
            }
            contexts ?: run {
                val message = "Unable to retrieve component for descriptor: $descriptor"
                scope.kdi.logger.error(KdiHttp4kModuleDslRequiredKeyErrorMessage(message))
                throw KdiException(message)
            }
        }
    }
}

/**
 * Creates the request context lens once, under [mutex], and caches it in [component].
 */
class KdiHttp4kModuleDslRequiredKeyInlinedSingleClosure(
    private val mutex: Mutex,
    private val component: AtomicReference<Any?>,
    private val name: String?,
) : suspend (ScopeDsl) -> Any {
    /**
     * withLock covers both the null check and the set, so concurrent first calls create only one
     * lens.
     */
    override suspend fun invoke(scope: ScopeDsl): Any = mutex.withLock {
        when (val existing = component.get()) {
            null -> {
                val contexts = resolveRequestContexts(scope)

                val lens = when {
                    name != null -> RequestContextKey.required<String>(contexts, name)
                    else -> RequestContextKey.required<String>(contexts)
                }

                // A throw from resolveRequestContexts happens before set, so the reference stays
                // null and the next call tries again.
                lens.also { component.set(it) }
            }

            else -> existing
        }
    }
}
