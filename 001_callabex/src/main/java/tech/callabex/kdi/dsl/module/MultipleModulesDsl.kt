/*
 * Gathers modules in insertion order through unary plus inside a DSL block.
 */
package tech.callabex.kdi.dsl.module

import tech.callabex.kdi.data_structure.KdiModule

class MultipleModulesDsl {
    private val _modules = mutableListOf<KdiModule>()
    /**
     * Returns a copy, so callers cannot change the internal list.
     */
    val modules get() = _modules.toList()

    operator fun KdiModule.unaryPlus() {
        _modules.add(this)
    }
}
