/*
 * Declares an enum with exactly two constants, PRE and POST, in that order.
 */
package tech.callabex.kdi.data_structure

enum class ScopeExtenderType {
    PRE,
    POST,
}
