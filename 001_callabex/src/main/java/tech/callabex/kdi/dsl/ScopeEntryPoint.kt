package tech.callabex.kdi.dsl

import tech.callabex.kdi.InternalKdi
import tech.callabex.kdi.data_structure.Scope
import tech.callabex.kdi.data_structure.ScopeControl
import tech.callabex.kdi.data_structure.ScopeGetAllClosure

/**
 * Interface for providing entry points for scopes.
 *
 */
interface ScopeEntryPoint : () -> ScopeEntryPoint.Return {
  /**
   * The order in which the entry point should be executed. Lower values are executed first.
   */
  val order: Int
    get() = Int.MAX_VALUE

  /**
   * Result type returned by entry points.
   */
  interface Return {
    companion object {
      val instance = object : Return {}
    }
  }

  /**
   * An entry point that runs [delegate] and returns [Return.instance].
   */
  interface AsRunnable : ScopeEntryPoint {
    val delegate: () -> Unit

    override fun invoke(): Return {
      val returns = Return.instance
      delegate()
      return returns
    }
  }

  companion object {
    /**
     * Creates a function that locates all [ScopeEntryPoint] entry points in the given scope and,
     * depending on [control], related scopes, then runs them.
     *
     * @param control Which scopes to search, relative to the given scope.
     * @return A function producing the results of the entry points, run in ascending [order].
     */
    @InternalKdi
    fun runAll(
      control: ScopeControl = ScopeControl.Current,
    ): (Scope) -> () -> List<Return> = { scope ->
      {
        val fqcn = ScopeEntryPoint::class.qualifiedName ?: error("Attempting to retrieve generic class fqcn")
        scope.logger.info(ScopeGetAllClosure(fqcn))
        val all = buildList {
          scope.scopeSequence(control).forEach {
            sequenceOf(it.modules, it.runtimeModules)
              .flatten()
              .flatMap { modules -> (modules.tracked[fqcn] ?: emptyList()).map { factory -> factory(scope) as ScopeEntryPoint } }
              .let { entryPoints -> addAll(entryPoints) }
          }
        }
        all.sortedBy { it.order }.map { it() }
      }
    }
  }
}
