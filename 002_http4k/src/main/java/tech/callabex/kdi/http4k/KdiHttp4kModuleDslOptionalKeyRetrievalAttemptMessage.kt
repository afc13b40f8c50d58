/*
 * Keeps a descriptor and, each time it is invoked, interpolates it into a message about attempting
 * its retrieval.
 */
package tech.callabex.kdi.http4k

import tech.callabex.kdi.data_structure.Descriptor

class KdiHttp4kModuleDslOptionalKeyRetrievalAttemptMessage(private val descriptor: Descriptor) : () -> String {
  override fun invoke(): String = "Attempting retrieval of component with descriptor: $descriptor"
}
