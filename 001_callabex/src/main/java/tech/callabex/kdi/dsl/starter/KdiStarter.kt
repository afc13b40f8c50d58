package tech.callabex.kdi.dsl.starter

/**
 * Entry point component; invoking it runs [start].
 */
interface KdiStarter : () -> Unit {
  fun start()

  override fun invoke() = start()
}
