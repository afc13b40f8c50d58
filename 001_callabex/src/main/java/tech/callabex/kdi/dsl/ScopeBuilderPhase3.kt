package tech.callabex.kdi.dsl

import tech.callabex.kdi.data_structure.Module
import tech.callabex.kdi.data_structure.Scope
import tech.callabex.kdi.data_structure.ScopeControl
import tech.callabex.kdi.logging.Logger

/**
 * Builder for Phase 3 of a Scope.
 *
 * This phase provides supplier and function usages of the scope.
 *
 * @param logger An optional logger instance to use.
 * @param name The name of the scope.
 * @param bootstrapperCreator A function that takes a scope and returns a function to supply a list of modules.
 * @param modules The initial list of modules to be included in the scope.
 */
class ScopeBuilderPhase3(
  private val logger: Logger? = null,
  private val name: String,
  private val bootstrapperCreator: (Scope) -> () -> List<Module>,
  private val modules: List<Module>,
) {
  /**
   * Creates a SupplierScopeUsage instance with the specified creator function.
   *
   * @param creator A function that takes a Scope and returns a function that produces a value of type O.
   * @return A SupplierScopeUsage instance configured with the provided creator function.
   */
  fun <O : Any> supplier(creator: Scope.() -> () -> O): SupplierScopeUsage<O> {
    return SupplierScopeUsage(logger, name, bootstrapperCreator, modules, creator)
  }

  /**
   * Builds a SupplierScopeUsage from the creator function and runs it with the provided Kdi helper.
   *
   * @param helper An instance of Kdi used to manage the scope.
   * @param creator A function that takes a Scope and returns a function that produces a result of type O.
   * @return The result of the supplier function when invoked within the specified scope.
   */
  fun <O : Any> useSupplier(helper: Kdi, creator: Scope.() -> () -> O): O {
    return helper.useScope(SupplierScopeUsage(logger, name, bootstrapperCreator, modules, creator))
  }

  /**
   * Creates a FunctionScopeUsage instance with the specified creator function.
   *
   * @param creator A function that takes a Scope and produces a function taking an input of type [I]
   * and returning an output of type [O].
   * @return A FunctionScopeUsage instance configured with the provided creator function.
   */
  fun <I : Any, O : Any> function(creator: Scope.() -> (I) -> O): FunctionScopeUsage<I, O> {
    return FunctionScopeUsage(logger, name, bootstrapperCreator, modules, creator)
  }

  /**
   * Executes all entry points registered in the current scope sequence using the provided Kdi helper.
   *
   * @param helper An instance of Kdi used to manage the scope.
   * @return A list of results returned by invoking the entry points in the scope sequence.
   */
  fun run(helper: Kdi): List<ScopeEntryPoint.Return> {
    return useSupplier(helper, ScopeEntryPoint.runAll(ScopeControl.Current))
  }
}
