/*
 * Supplies lists of KdiModule through a suspending create() call. The factories either wrap fixed
 * modules, build modules through the module DSLs, forward to another factory, or return nothing.
 * The DSL-based factories run their block again on every create() call, so each call builds new
 * modules.
 */
package tech.callabex.kdi.data_structure

import tech.callabex.kdi.dsl.module.ModuleDsl
import tech.callabex.kdi.dsl.module.MultipleModulesDsl

interface ModulesFactory {

    suspend fun create(): List<KdiModule>

    /**
     * Implementers satisfy create() just by pointing modulesFactory at another factory.
     */
    interface Delegate : ModulesFactory {

        val modulesFactory: ModulesFactory

        override suspend fun create(): List<KdiModule> {
            return modulesFactory.create()
        }
    }

    companion object {

        operator fun invoke(vararg modules: KdiModule): ModulesFactory = object : ModulesFactory {

            // toList() copies the vararg array into a new list on each call.
            override suspend fun create(): List<KdiModule> = modules.toList()
        }

        operator fun invoke(modules: List<KdiModule>): ModulesFactory = object : ModulesFactory {

            // Returns the caller's list instance itself, not a copy.
            override suspend fun create(): List<KdiModule> = modules
        }

        fun modules(block: MultipleModulesDsl.() -> Unit): ModulesFactory {
            return object : ModulesFactory {
                override suspend fun create(): List<KdiModule> {
                    val multipleModulesDsl = MultipleModulesDsl()
                    // A new DSL instance per call keeps modules from earlier calls out of the
                    // result.
                    block(multipleModulesDsl)
                    return multipleModulesDsl.modules
                }
            }
        }

        fun module(block: ModuleDsl.() -> Unit): ModulesFactory {
            return object : ModulesFactory {
                override suspend fun create(): List<KdiModule> {
                    val moduleDsl = ModuleDsl()
                    block(moduleDsl)
                    // Always a one-element list.
                    return listOf(moduleDsl.module)
                }
            }
        }

        val empty = object : ModulesFactory {
            override suspend fun create(): List<KdiModule> = emptyList()
        }
    }
}
