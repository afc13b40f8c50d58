package tech.callabex.kdi.http4k

import tech.callabex.kdi.data_structure.Descriptor

/** Attempting retrieval of component with descriptor: [descriptor] */
class KdiHttp4kModuleDslDefaultedKeyRetrievalAttemptMessage(val descriptor: Descriptor) : () -> String {
  /**
   * The descriptor prints in its data-class form, showing both fqcn and tag.
   */
  override fun invoke(): String {
    return "Attempting retrieval of component with descriptor: $descriptor"
  }
}
