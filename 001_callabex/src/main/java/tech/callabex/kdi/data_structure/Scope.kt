/*
 * Pairs an identifier with the list of KdiModule values it holds.
 */
package tech.callabex.kdi.data_structure

import tech.callabex.kdi.InternalKdi

@InternalKdi
data class Scope(
    val id: String,
    val modules: List<KdiModule>
)
