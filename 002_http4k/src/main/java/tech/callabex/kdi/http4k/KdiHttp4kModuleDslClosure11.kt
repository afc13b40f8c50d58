package tech.callabex.kdi.http4k

object KdiHttp4kModuleDslClosure11 : () -> String {
  override fun invoke(): String = "Accessing reference to Kdi"
}
