/*
 * Wraps a prebuilt error text as a no-argument String function.
 */
package tech.callabex.kdi.http4k

/** Supplies [msg] unchanged. */
class KdiHttp4kModuleDslDefaultedKeyErrorMessage(val msg: String) : () -> String {
  override fun invoke(): String {
    return msg
  }
}
