package tech.callabex.kdi.data_structure

import tech.callabex.kdi.dsl.module.ModuleDsl
import tech.callabex.kdi.dsl.module.MultipleModulesDsl

/**
 * Returns the list of [KdiModule]s that will be added to the current Kdi container.
 */
fun interface KdiModulesFactory {

    /**
     * This function is called to retrieve a list of modules for a scope.
     */
    suspend fun create(): List<KdiModule>

    interface Delegate : KdiModulesFactory {
        val kdiModulesFactory: KdiModulesFactory
        override suspend fun create(): List<KdiModule> {
            return kdiModulesFactory.create()
        }
    }

    companion object {
        fun invoke(vararg modules: KdiModule): KdiModulesFactory = KdiModulesFactory { modules.toList() }
        fun invoke(modules: List<KdiModule>): KdiModulesFactory = KdiModulesFactory { modules }

        fun module(block: ModuleDsl.() -> Unit): KdiModulesFactory = KdiModulesFactory {
            val module = ModuleDsl()
                .apply(block)
                .module
            listOf(module)
        }

        fun modules(block: MultipleModulesDsl.() -> Unit): KdiModulesFactory = KdiModulesFactory {
            MultipleModulesDsl()
                .apply(block)
                .modules
        }

        val empty: KdiModulesFactory = KdiModulesFactory { emptyList() }
    }
}
