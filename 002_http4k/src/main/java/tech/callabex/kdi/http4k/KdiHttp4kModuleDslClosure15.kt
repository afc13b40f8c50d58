package tech.callabex.kdi.http4k

class KdiHttp4kModuleDslClosure15(private val msg: String) : () -> String {
  override fun invoke(): String = msg
}
