package tech.callabex.kdi.spec

/**
 * For Specifying that we should inherit the logger from some enclosing spec.
 */
object InheritLogger : ScopeSpecLogger
