/*
 * Declares ScopeSpecLogger, an interface with no members.
 */
package tech.callabex.kdi.spec

interface ScopeSpecLogger
