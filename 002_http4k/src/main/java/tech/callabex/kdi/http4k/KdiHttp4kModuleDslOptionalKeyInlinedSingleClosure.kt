/*
 * Builds an optional http4k request context key on the first call, from a RequestContexts found
 * through the scope's Kdi instance, and caches it in the shared AtomicReference. Later calls
 * return the cached key. The mutex serializes concurrent first calls so only one key is built and
 * stored. A RequestContexts that cannot be found is logged and raised as a KdiException.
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
 * Lazily creates an optional request context lens once, guarded by [mutex], and caches it in [component].
 */
class KdiHttp4kModuleDslOptionalKeyInlinedSingleClosure(
  private val mutex: Mutex,
  private val component: AtomicReference<Any?>,
  private val name: String?
) : suspend (ScopeDsl) -> Any? {

  override suspend fun invoke(scope: ScopeDsl): Any? = with(scope) {
    mutex.withLock {
      // This check runs inside the lock, so a caller that waited on the mutex sees the key stored
      // by the earlier holder and does not build a second one.
      if (component.get() != null) {
        return@withLock component.get()
      }
      val descriptor = Descriptor(
        RequestContexts::class.qualifiedName ?: error("Cannot create a component without a qualified name"),
        Kdi.defaultTag
      )

      val requestContexts = when {
        // The Kdi instance itself is requested
        descriptor.fqcn == Kdi.fqcn -> {
          kdi.logger.trace(KdiHttp4kModuleDslOptionalKeyKdiAccessMessage)
          kdi as RequestContexts
        }

        else -> {
          kdi.logger.trace(KdiHttp4kModuleDslOptionalKeyRetrievalAttemptMessage(descriptor))
          // The lookup uses only the scope at the caller's level, and a miss yields null, which
          // leads to the KdiException below.
          val entryToSearch = kdi.scopes[level].creatorMap[descriptor]

          when {
            entryToSearch != null -> {
              kdi.logger.trace(KdiHttp4kModuleDslOptionalKeyRetrievedMessage(descriptor))
              val (provider, providerLevel) = entryToSearch
              // The provider runs with a ScopeDsl at the level it was registered at, not at the
              // caller's level.
              val entryDsl = ScopeDsl(providerLevel, kdi)
              provider(entryDsl) as RequestContexts
            }

            else -> {
              kdi.logger.trace(KdiHttp4kModuleDslOptionalKeyRetrievalFailedMessage(descriptor))
              null
            }
          }
        }
      } ?: run {
        val errorMessage = "Unable to retrieve component for descriptor: $descriptor"
        kdi.logger.error(KdiHttp4kModuleDslOptionalKeyErrorMessage(errorMessage))
        throw KdiException(errorMessage)
      }

      val contextKey = when {
        name != null -> RequestContextKey.optional<Any>(requestContexts, name)
        else -> RequestContextKey.optional<Any>(requestContexts)
      }

      contextKey.also {
        // The key is stored before it is returned, so every later invoke returns this same key.
        component.set(contextKey)
      }
    }
  }
}
