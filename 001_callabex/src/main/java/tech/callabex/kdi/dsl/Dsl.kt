/*
 * Each builder entry point creates a fresh DSL object, runs the caller's block on it, and returns
 * what the block collected, while tracked ties a reified type name to a module builder.
 */
package tech.callabex.kdi.dsl

import tech.callabex.kdi.data_structure.KdiModule
import tech.callabex.kdi.dsl.module.ModuleDsl
import tech.callabex.kdi.dsl.module.MultipleModulesDsl

/**
 * Creates a [KdiModule] with [block].
 */
fun module(block: ModuleDsl.() -> Unit): KdiModule {
  return ModuleDsl().also(block).module
}

fun modules(block: MultipleModulesDsl.() -> Unit): List<KdiModule> {
  return MultipleModulesDsl().also(block).modules
}

inline fun <reified A : Any> ModuleDsl.tracked(): Tracked<A> {
  // Kotlin reports no qualified name for local and anonymous classes, so those types throw here
  // rather than producing a Tracked without a name.
  val fqcn = A::class.qualifiedName
    ?: throw IllegalStateException("Cannot create a tracked component without a qualified name")
  return Tracked(fqcn, this)
}
