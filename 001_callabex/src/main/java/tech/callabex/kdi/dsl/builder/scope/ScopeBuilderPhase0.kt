/*
 * First builder step: each method picks the scope's logger and returns a ScopeBuilderPhase1
 * holding that logger and the scope name.
 */
package tech.callabex.kdi.dsl.builder.scope

import tech.callabex.kdi.logging.Logger

public class ScopeBuilderPhase0(private val name: String) {

    public fun logger(logger: Logger): ScopeBuilderPhase1 = ScopeBuilderPhase1(logger, name)

    /**
     * Hands a null logger to the next phase instead of a Logger.
     */
    public fun inheritLogger(): ScopeBuilderPhase1 = ScopeBuilderPhase1(null, name)

    /**
     * Uses INFO when no level is given.
     */
    public fun printLogger(level: Logger.Level = Logger.Level.INFO): ScopeBuilderPhase1 = logger(Logger.printLogger(level))

    /**
     * Configure the scope with no logger.
     */
    public fun noLogger(): ScopeBuilderPhase1 = logger(Logger.nothingLogger)
}
