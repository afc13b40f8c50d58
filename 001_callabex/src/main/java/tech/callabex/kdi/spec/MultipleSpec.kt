package tech.callabex.kdi.spec

/**
 * For when you have a group of scope specs that just should be attached to a single parent.
 */
interface MultipleSpec : ScopeSpec {
  val specs: List<ScopeSpec>

  interface Delegate : MultipleSpec {
    val multiple: MultipleSpec
    override val specs: List<ScopeSpec> get() = multiple.specs
  }

  class Impl(override val specs: List<ScopeSpec>) : MultipleSpec

  companion object {
    operator fun invoke(vararg scopes: ScopeSpec): MultipleSpec {
      return Impl(scopes.toList())
    }

    operator fun invoke(scopes: List<ScopeSpec>): MultipleSpec {
      return Impl(scopes)
    }
  }
}
