/*
 * Builds the text reporting a successful component lookup by descriptor.
 */
package tech.callabex.kdi.http4k

import tech.callabex.kdi.data_structure.Descriptor

/**
 * As a Function0, the text is built only when invoked.
 */
internal class KdiHttp4kScopeDslInitialiseRequestContextRetrievedMessage(private val descriptor: Descriptor) :
  Function0<String> {
  override operator fun invoke(): String {
    return "Retrieved component with descriptor: $descriptor"
  }
}
