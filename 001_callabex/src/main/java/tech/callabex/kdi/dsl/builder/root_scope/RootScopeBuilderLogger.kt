/*
 * Entry stage of the root-scope builder. It picks the logger, either one given by the caller, a
 * print logger at the chosen level (INFO by default), or Logger.nothingLogger, and then starts the
 * bootstrapper stage.
 */
package tech.callabex.kdi.dsl.builder.root_scope

import tech.callabex.kdi.logging.Logger

class RootScopeBuilderLogger internal constructor(private val name: String) {
  infix fun logger(logger: Logger): RootScopeBuilderBootstrapper = RootScopeBuilderBootstrapper(
      logger,
      name,
  )
  fun printLogger(level: Logger.Level = Logger.Level.INFO): RootScopeBuilderBootstrapper =
      this logger Logger.printLogger(level)
  fun noLogger(): RootScopeBuilderBootstrapper = this logger Logger.nothingLogger
}
