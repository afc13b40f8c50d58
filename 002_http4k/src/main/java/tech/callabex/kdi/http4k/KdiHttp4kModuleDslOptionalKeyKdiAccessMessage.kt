/*
 * A singleton function with no state that returns a constant message about accessing the Kdi
 * reference.
 */
package tech.callabex.kdi.http4k

object KdiHttp4kModuleDslOptionalKeyKdiAccessMessage : () -> String {
  override fun invoke(): String = "Accessing reference to Kdi"
}
