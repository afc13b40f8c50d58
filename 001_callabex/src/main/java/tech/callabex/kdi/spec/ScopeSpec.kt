package tech.callabex.kdi.spec

/**
 * Marker for scope specifications.
 */
sealed interface ScopeSpec
