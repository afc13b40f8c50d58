package tech.callabex.kdi.spec

/**
 * Marker for scope specifications.
 */
interface ScopeSpec
