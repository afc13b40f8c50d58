/*
 * Last stage of the root-scope builder. It keeps the values gathered by the earlier stages, and
 * build() passes them unchanged to BuiltRootScopeSpecification. Each call to build() returns a new
 * object that shares the same lists and map.
 */
package tech.callabex.kdi.dsl.builder.root_scope

import tech.callabex.kdi.data_structure.KdiModule
import tech.callabex.kdi.data_structure.KdiModulesCreator
import tech.callabex.kdi.data_structure.Scope
import tech.callabex.kdi.logging.Logger

class RootScopeBuilderExtensions internal constructor(
    val logger: Logger,
    val name: String,
    val preBootstrapperModules: List<KdiModule>,
    val bootstrapperCreator: suspend Scope.() -> KdiModulesCreator,
    val modules: List<KdiModule>,
    val scopeExtenders: Map<String, List<suspend Scope.() -> KdiModulesCreator>>,
) {
  fun build(): BuiltRootScopeSpecification =
      BuiltRootScopeSpecification(
          logger,
          name,
          preBootstrapperModules,
          bootstrapperCreator,
          modules,
          scopeExtenders,
      )
}
