/*
 * Builds data-class keys that are equal when both the tag and the fully qualified type name match.
 */
package tech.callabex.kdi.http4k

data class RequestContextKeyTag(val tag: Any, val className: String) {
  companion object {
    inline operator fun <reified T : Any> invoke(tag: Any): RequestContextKeyTag {
      // Anonymous and local classes have no qualified name, so this throws IllegalStateException.
      return RequestContextKeyTag(tag, T::class.qualifiedName ?: error("type must have a qualifiedName"))
    }
  }
}
