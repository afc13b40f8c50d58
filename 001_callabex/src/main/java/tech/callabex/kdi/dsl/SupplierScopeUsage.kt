/*
 * Holds what a supplier scope needs: optional logger, name, bootstrapper creator, modules, and a
 * creator that builds the supplier within a Scope.
 */
package tech.callabex.kdi.dsl

import tech.callabex.kdi.data_structure.KdiModule
import tech.callabex.kdi.data_structure.Scope
import tech.callabex.kdi.logging.Logger

class SupplierScopeUsage<O> internal constructor(
    internal val logger: Logger? = null,
    internal val name: String,
    internal val bootstrapperCreator: BootstrapperCreator,
    internal val modules: List<KdiModule>,
    internal val creator: Scope.() -> () -> O
)
