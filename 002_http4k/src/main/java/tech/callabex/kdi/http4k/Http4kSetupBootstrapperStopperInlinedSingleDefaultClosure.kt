/*
 * Lazily creates a single Http4kServerStopper around the given channel and caches it in the shared
 * AtomicReference.
 */
package tech.callabex.kdi.http4k

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import tech.callabex.kdi.data_structure.Scope
import java.util.concurrent.atomic.AtomicReference

class Http4kSetupBootstrapperStopperInlinedSingleDefaultClosure(
  private val mutex: Mutex,
  private val component: AtomicReference<Http4kServerStopper?>,
  private val channel: Channel<Unit>
) : suspend (Scope) -> Http4kServerStopper {
  // creates the stopper once and hands out the cached instance afterwards
  override suspend fun invoke(scope: Scope): Http4kServerStopper = mutex.withLock {
    // Both the read and the set happen under the mutex, so two concurrent first calls cannot each
    // build a stopper.
    component.get() ?: Http4kServerStopper(channel).also { component.set(it) }
  }
}
