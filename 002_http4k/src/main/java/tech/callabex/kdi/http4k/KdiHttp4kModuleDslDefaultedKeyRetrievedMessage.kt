/*
 * Builds a retrieval success message lazily, formatting the descriptor only when invoked.
 */
package tech.callabex.kdi.http4k

import tech.callabex.kdi.data_structure.Descriptor

/** Retrieved component with descriptor: [descriptor] */
class KdiHttp4kModuleDslDefaultedKeyRetrievedMessage(val descriptor: Descriptor) : () -> String {
  override fun invoke(): String {
    // The template uses the descriptor's toString on every call.
    return "Retrieved component with descriptor: $descriptor"
  }
}
