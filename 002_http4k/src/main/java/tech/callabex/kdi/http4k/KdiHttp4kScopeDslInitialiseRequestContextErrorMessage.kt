/*
 * Hands back a fixed message, used as a lazy error-message supplier.
 */
package tech.callabex.kdi.http4k

internal class KdiHttp4kScopeDslInitialiseRequestContextErrorMessage(private val msg: String) : Function0<String> {
  override operator fun invoke(): String {
    return msg
  }
}
