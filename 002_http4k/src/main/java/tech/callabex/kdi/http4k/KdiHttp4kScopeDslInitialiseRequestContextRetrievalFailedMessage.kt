/*
 * Builds the error text for a failed component lookup by descriptor.
 */
package tech.callabex.kdi.http4k

import tech.callabex.kdi.data_structure.Descriptor

internal class KdiHttp4kScopeDslInitialiseRequestContextRetrievalFailedMessage(private val descriptor: Descriptor) :
  Function0<String> {
  override operator fun invoke(): String {
    // The descriptor is rendered through its toString.
    return "Unable to retrieve component with descriptor: $descriptor"
  }
}
