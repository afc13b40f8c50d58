package tech.callabex.kdi.dsl.builder.scope

import tech.callabex.kdi.logging.Logger

/** Use this class to define the logger for the scope. */
class ScopeBuilderLogger(private val name: String) {
  /** Use the specified [logger]. */
  fun logger(
    logger: Logger
  ): ScopeBuilderBootstrapper = ScopeBuilderBootstrapper(
    logger = logger,
    name = name
  )

  /** Inherit the logger of the parent scope or null if there is no parent scope. */
  fun inheritLogger(): ScopeBuilderBootstrapper = ScopeBuilderBootstrapper(
    logger = null, // this will inherit the parent logger or null if there is no parent
    name = name
  )

  /** Use the standard print logger with the given [level]. */
  fun printLogger(
    level: Logger.Level = Logger.Level.INFO
  ): ScopeBuilderBootstrapper = logger(Logger.printLogger(level))

  /** Do not log anything. */
  fun noLogger(): ScopeBuilderBootstrapper = logger(Logger.nothingLogger)
}
