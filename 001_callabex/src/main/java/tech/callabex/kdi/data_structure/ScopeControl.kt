package tech.callabex.kdi.data_structure

/**
 * Controls which scopes are searched when looking up a component.
 */
sealed class ScopeControl {
    /** Search all scopes. */
    object All: ScopeControl()

    /** Only search the current scope. */
    object Current: ScopeControl()

    class StopAt(val name: String): ScopeControl()
}
