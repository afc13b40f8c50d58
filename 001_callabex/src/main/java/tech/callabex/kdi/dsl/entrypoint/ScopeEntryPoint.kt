package tech.callabex.kdi.dsl.entrypoint

import tech.callabex.kdi.InternalKdi
import tech.callabex.kdi.data_structure.Scope
import tech.callabex.kdi.data_structure.ScopeControl
import tech.callabex.kdi.data_structure.ScopeGetAllClosure

/**
 * Custom behavior that is run for a [Scope].
 *
 * Instances tracked by the modules of a [Scope] are collected and run by [runAll].
 */
interface ScopeEntryPoint : () -> ScopeEntryPoint.Return {

  /**
   * Marker interface that is returned when running this [ScopeEntryPoint].
   */
  interface Return {
    companion object {
      val instance = object : Return {}
    }
  }

  /**
   * Adapts a `() -> Unit` delegate to a [ScopeEntryPoint] that returns [Return.instance].
   */
  interface AsRunnable : ScopeEntryPoint {
    val delegate: () -> Unit
    override fun invoke() = Return.instance.apply { delegate() }
  }

  /**
   * Order used to sort [ScopeEntryPoint] instances before they are run; defaults to [Int.MAX_VALUE].
   */
  val order
    get() = Int.MAX_VALUE

  companion object {
    /**
     * Collects the [ScopeEntryPoint]s tracked by the modules of the scopes selected by [control], sorts them by
     * [order] and runs them.
     */
    @InternalKdi
    fun runAll(control: ScopeControl = ScopeControl.Current): (Scope) -> () -> List<Return> {
      return { scope ->
        {
          val fqcn =
              ScopeEntryPoint::class.qualifiedName ?: error("Attempting to retrieve generic class fqcn")
          scope.logger.info(ScopeGetAllClosure(fqcn))
          scope.scopeSequence(control)
              .flatMap { s -> sequenceOf(s.modules, s.runtimeModules).flatten() }
              .flatMapIterable { m -> m.tracked[fqcn]?.map { it(scope) as ScopeEntryPoint } ?: emptyList() }
              .toList()
              .sortedBy { it.order }
              .map { it() }
        }
      }
    }
  }
}
