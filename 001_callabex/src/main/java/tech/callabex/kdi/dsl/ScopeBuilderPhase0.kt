/*
 * Starts building a named scope: each method fixes how the scope logs and passes the name on to a
 * ScopeBuilderPhase1.
 */
package tech.callabex.kdi.dsl

import tech.callabex.kdi.logging.Logger

class ScopeBuilderPhase0 internal constructor(
    private val name: String
) {
    fun logger(logger: Logger): ScopeBuilderPhase1 =
        ScopeBuilderPhase1(logger, name)

    /**
     * Passes a null logger instead of any Logger.
     */
    fun inheritLogger(): ScopeBuilderPhase1 = ScopeBuilderPhase1(null, name)

    fun printLogger(level: Logger.Level = Logger.Level.INFO): ScopeBuilderPhase1 =
        logger(Logger.printLogger(level))

    fun noLogger(): ScopeBuilderPhase1 = logger(Logger.nothingLogger)
}
