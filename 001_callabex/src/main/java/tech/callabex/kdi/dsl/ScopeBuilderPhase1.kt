package tech.callabex.kdi.dsl

import tech.callabex.kdi.data_structure.Module
import tech.callabex.kdi.data_structure.Scope
import tech.callabex.kdi.dsl.module.MultipleModulesDsl
import tech.callabex.kdi.logging.Logger

/**
 * Phase 1 of the builder for defining a scope.
 *
 * This class allows users to provide modules or a bootstrapper to configure the scope.
 *
 * @param logger An optional logger instance used for logging scope-related events or errors.
 * @param name The name of the scope.
 */
class ScopeBuilderPhase1(
  private val logger: Logger? = null,
  private val name: String,
) {
  fun modules(block: MultipleModulesDsl.() -> Unit): ScopeBuilderPhase3 {
    val dsl = MultipleModulesDsl().apply(block)
    // No bootstrapper: it contributes no extra modules
    return ScopeBuilderPhase3(logger, name, { { emptyList() } }, dsl.modules)
  }

  fun bootstrapper(creator: (Scope) -> () -> List<Module>): ScopeBuilderPhase2 {
    return ScopeBuilderPhase2(logger, name, creator)
  }
}
