/*
 * Builds and runs an application scope through a fixed chain of steps: a logger is chosen, then
 * scope extensions, then one or more specs, and only the last step can execute. Each step is a
 * separate class that only returns the next one, so the calls must come in that order and none can
 * be skipped. The name given to the first step is passed unchanged through every step. Executing
 * wraps the collected extensions in `KdiExtensions`, creates a `Kdi` with the logger, and runs the
 * spec with the given executor.
 */
package tech.callabex.kdi.dsl.builder.kdi_app

import tech.callabex.kdi.KdiException
import tech.callabex.kdi.data_structure.Kdi
import tech.callabex.kdi.data_structure.KdiExtensions
import tech.callabex.kdi.data_structure.KdiModulesFactory
import tech.callabex.kdi.data_structure.ScopeExecutor
import tech.callabex.kdi.data_structure.ScopeExtenderType
import tech.callabex.kdi.dsl.ScopeDsl
import tech.callabex.kdi.dsl.ScopeExtensionDsl
import tech.callabex.kdi.logging.Logger
import tech.callabex.kdi.spec.MultipleSpec
import tech.callabex.kdi.spec.ScopeSpec

object KdiAppSpecBuilders {
  class LoggerStep(private val name: String) {
    infix fun logger(logger: Logger): ScopeExtenderStep = ScopeExtenderStep(name, logger)

    /**
     * The level defaults to INFO when the caller gives none.
     */
    fun printLogger(level: Logger.Level = Logger.Level.INFO): ScopeExtenderStep = logger(Logger.printLogger(level))

    fun noLogger(): ScopeExtenderStep = logger(Logger.nothingLogger)
  }

  class ScopeExtenderStep(private val name: String, private val logger: Logger) {
    fun noScopeExtensions(): ScopeStep = scopeExtensions { }

    /**
     * The block runs at once on a fresh `ScopeExtensionDsl`, and only the map it builds is carried
     * forward; an empty block gives whatever map a fresh DSL holds.
     */
    infix fun scopeExtensions(block: ScopeExtensionDsl.() -> Unit): ScopeStep =
      ScopeExtensionDsl().apply(block).extensionMap.let {
        ScopeStep(name, logger, it)
      }
  }

  class ScopeStep(
    private val name: String,
    private val logger: Logger,
    private val scopeExtenders: Map<String, Map<ScopeExtenderType, List<suspend ScopeDsl.() -> KdiModulesFactory>>>,
  ) {
    infix fun spec(spec: ScopeSpec): FinalStep = FinalStep(name, logger, scopeExtenders, spec)

    /**
     * With no specs this throws. A single spec is passed on as it is, so `specs(a)` equals
     * `spec(a)`, while `specs(a, b)` becomes `MultipleSpec([a, b])`.
     */
    fun specs(vararg specs: ScopeSpec): FinalStep {
      if (specs.isEmpty()) throw KdiException("You must provide at least one ScopeSpec to specs()")
      return if (specs.size == 1) spec(specs.last()) else spec(MultipleSpec(specs.toList()))
    }
  }

  class FinalStep(
    private val name: String,
    private val logger: Logger,
    private val scopeExtenders: Map<String, Map<ScopeExtenderType, List<suspend ScopeDsl.() -> KdiModulesFactory>>>,
    private val scopeSpec: ScopeSpec,
  ) {
    /**
     * Each call builds a new `KdiExtensions` and `Kdi`, so nothing is shared between executions,
     * and it returns whatever the executor produces.
     */
    suspend fun <T> execute(executor: ScopeExecutor<T>): T =
      KdiExtensions(scopeExtenders).let {
        Kdi(it, logger).run {
          execute(scopeSpec, executor)
        }
      }
  }
}
