package tech.callabex.kdi.http4k

import tech.callabex.kdi.data_structure.Descriptor

/** Unable to retrieve component with descriptor: [descriptor] */
class KdiHttp4kModuleDslRequiredKeyRetrievalFailedMessage(val descriptor: Descriptor) : () -> String {
  override fun invoke(): String {
    // The descriptor prints in its data-class form, showing both fqcn and tag.
    return "Unable to retrieve component with descriptor: $descriptor"
  }
}
