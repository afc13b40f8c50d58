package tech.callabex.kdi.http4k

/** Accessing reference to Kdi */
object KdiHttp4kModuleDslKeyKdiAccessMessage : () -> String {
  /**
   * This is an object because the text takes no arguments, so one shared instance serves.
   */
  override fun invoke(): String {
    return "Accessing reference to Kdi"
  }
}
