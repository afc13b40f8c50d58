/*
 * Lazily builds an http4k defaulted request-context lens and caches it in a shared
 * AtomicReference. When no lens is cached yet, RequestContexts is taken either from the Kdi itself
 * or from the provider registered for its descriptor at the current scope level. The lens is then
 * built and stored.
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
import tech.callabex.kdi.data_structure.ProviderWithMeta
import tech.callabex.kdi.dsl.ScopeDsl

// Builds the defaulted request-context lens once; later calls return the cached lens.
class KdiHttp4kModuleDslDefaultedKeyInlinedSingleClosure(
    private val mutex: Mutex,
    private val ref: AtomicReference<Any?>,
    private val name: String?,
    private val default: Any?,
) : suspend (ScopeDsl) -> Any {
  /**
   * The check and the store both run under the mutex, so concurrent first calls resolve and build
   * the lens only once.
   */
  override suspend fun invoke(scope: ScopeDsl): Any = mutex.withLock {
    val cached = ref.get()
    if (cached != null) cached else {
      val declaredTag = Kdi.defaultTag
      val fqcn = RequestContexts::class.qualifiedName
        ?: throw IllegalStateException("Cannot create a component without a qualified name")
      val descriptor = Descriptor(fqcn, declaredTag)
      val requestContexts: RequestContexts = if (descriptor.fqcn == Kdi.fqcn) {
        scope.kdi.logger.trace(KdiHttp4kModuleDslDefaultedKeyKdiAccessMessage)
        scope.kdi as RequestContexts
      } else {
        scope.kdi.logger.trace(KdiHttp4kModuleDslDefaultedKeyRetrievalAttemptMessage(descriptor))
        // Only the current level's creator map is searched, and the provider then runs with the
        // level stored alongside it.
        val providerWithMeta: ProviderWithMeta? = scope.kdi.scopes[scope.level].creatorMap[descriptor]
        val found: RequestContexts? = if (providerWithMeta == null) {
          scope.kdi.logger.trace(KdiHttp4kModuleDslDefaultedKeyRetrievalFailedMessage(descriptor))
          null
        } else {
          scope.kdi.logger.trace(KdiHttp4kModuleDslDefaultedKeyRetrievedMessage(descriptor))
          val (provider, level) = providerWithMeta
          provider(ScopeDsl(level, scope.kdi)) as RequestContexts
        }
        // A missing provider is logged and thrown as KdiException, so nothing is cached and a
        // later call retries.
        found ?: run {
          val msg = "Unable to retrieve component for descriptor: $descriptor"
          scope.kdi.logger.error(KdiHttp4kModuleDslDefaultedKeyErrorMessage(msg))
          throw KdiException(msg)
        }
      }
      // A non-null name is passed to the three-argument overload, and a null name falls back to
      // the two-argument one.
      val result = name?.let { RequestContextKey.defaulted(requestContexts, default, it) }
        ?: RequestContextKey.defaulted(requestContexts, default)
      ref.set(result)
      result
    }
  }
}
