/*
 * Hands back a fixed message, used as a lazy error-message supplier.
 */
package tech.callabex.kdi.http4k

class KdiHttp4kModuleDslKeyErrorMessage(private val msg: String) : () -> String {
  override fun invoke(): String = msg
}
