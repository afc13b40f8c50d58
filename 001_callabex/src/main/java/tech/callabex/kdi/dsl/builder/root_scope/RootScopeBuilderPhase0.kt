package tech.callabex.kdi.dsl.builder.root_scope

import tech.callabex.kdi.logging.Logger

/**
 * Utility class to help build a RootScope.
 */
public class RootScopeBuilderPhase0(private val name: String) {

    /**
     * Configure [RootScope] with the provided [Logger].
     */
    public fun logger(logger: Logger): RootScopeBuilderPhase1 = RootScopeBuilderPhase1(logger, name)

    /**
     * Configure [RootScope] with a [Logger] that calls [println] on every message.
     */
    public fun printLogger(level: Logger.Level = Logger.Level.INFO): RootScopeBuilderPhase1 = logger(Logger.printLogger(level))

    /**
     * Configure [RootScope] with no logger.
     */
    public fun noLogger(): RootScopeBuilderPhase1 = logger(Logger.nothingLogger)
}
