package tech.callabex.kdi.http4k

/** Accessing reference to Kdi */
object KdiHttp4kModuleDslClosure6 : () -> String {
  override fun invoke(): String {
    return "Accessing reference to Kdi"
  }
}
