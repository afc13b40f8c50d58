/*
 * Gathers scope extenders, which are functions run on a Scope that yield a KdiModulesCreator, into
 * list, using unary plus on a single module, on a suspending extender or on a list of them.
 */
package tech.callabex.kdi.dsl

import tech.callabex.kdi.data_structure.KdiModule
import tech.callabex.kdi.data_structure.KdiModulesCreator
import tech.callabex.kdi.data_structure.Scope

class ScopeExtendersDsl {
    val list: MutableList<suspend Scope.() -> KdiModulesCreator> = mutableListOf()

    operator fun KdiModule.unaryPlus() {
        scopeExtender {
            KdiModulesCreator(listOf(this@unaryPlus))
        }
    }

    /**
     * Wraps the non-suspending creator in a suspending lambda so that it fits the list's element
     * type.
     */
    fun scopeExtender(creator: Scope.() -> KdiModulesCreator) {
        list.add {
            this.creator()
        }
    }

    operator fun (suspend Scope.() -> KdiModulesCreator).unaryPlus() {
        list.add(this)
    }

    operator fun List<suspend Scope.() -> KdiModulesCreator>.unaryPlus() {
        list.addAll(this)
    }
}
