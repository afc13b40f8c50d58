/*
 * First step of the root-scope builder chain: it only chooses a logger, then passes that logger
 * and the name to the next phase.
 */
package tech.callabex.kdi.dsl.root_scope

import tech.callabex.kdi.logging.Logger

class RootScopeBuilderPhase0 internal constructor(
    private val name: String
) {
    fun logger(logger: Logger): RootScopeBuilderPhase1 = RootScopeBuilderPhase1(logger, name)

    fun printLogger(level: Logger.Level = Logger.Level.INFO): RootScopeBuilderPhase1 =
        logger(Logger.printLogger(level))

    fun noLogger(): RootScopeBuilderPhase1 =
        logger(Logger.nothingLogger)
}
