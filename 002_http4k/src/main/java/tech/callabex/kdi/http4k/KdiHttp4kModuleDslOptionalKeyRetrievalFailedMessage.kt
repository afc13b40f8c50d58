/*
 * Keeps a descriptor and, on each invocation, interpolates it into a message saying its retrieval
 * failed.
 */
package tech.callabex.kdi.http4k

import tech.callabex.kdi.data_structure.Descriptor

class KdiHttp4kModuleDslOptionalKeyRetrievalFailedMessage(private val descriptor: Descriptor) : () -> String {
  override fun invoke(): String = "Unable to retrieve component with descriptor: $descriptor"
}
