/*
 * Keeps a descriptor and, on each invocation, interpolates it into a message saying it was
 * retrieved.
 */
package tech.callabex.kdi.http4k

import tech.callabex.kdi.data_structure.Descriptor

class KdiHttp4kModuleDslOptionalKeyRetrievedMessage(private val descriptor: Descriptor) : () -> String {
  override fun invoke(): String = "Retrieved component with descriptor: $descriptor"
}
