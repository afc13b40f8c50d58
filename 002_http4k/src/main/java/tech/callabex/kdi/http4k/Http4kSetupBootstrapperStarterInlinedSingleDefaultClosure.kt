/*
 * Builds one Http4kKdiServerStarter lazily from a Scope and keeps it in the shared
 * AtomicReference, holding the mutex across the check and the store so concurrent callers get the
 * same instance.
 */
package tech.callabex.kdi.http4k

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.http4k.server.Http4kServer
import tech.callabex.kdi.data_structure.Scope
import java.util.concurrent.atomic.AtomicReference

class Http4kSetupBootstrapperStarterInlinedSingleDefaultClosure(
  private val mutex: Mutex,
  private val component: AtomicReference<Http4kKdiServerStarter?>,
  private val channel: Channel<Unit>
) : suspend (Scope) -> Http4kKdiServerStarter {
  // creates the starter once and hands out the cached instance afterwards
  override suspend fun invoke(scope: Scope): Http4kKdiServerStarter = mutex.withLock {
    component.get() ?: run {
      // These scope lookups run only while the reference is still empty; once it is set, later
      // calls skip them.
      val stopper = scope.get<Http4kServerStopper>()
      val server = scope.get<Http4kServer>()
      Http4kKdiServerStarter(channel, stopper, server)
    }.also { component.set(it) }
  }
}
