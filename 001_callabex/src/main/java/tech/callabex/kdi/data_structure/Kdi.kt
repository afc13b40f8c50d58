package tech.callabex.kdi.data_structure

import java.util.Stack
import tech.callabex.kdi.InternalKdi
import tech.callabex.kdi.KdiException
import tech.callabex.kdi.dsl.ScopeDsl
import tech.callabex.kdi.dsl.builder.kdi_app.KdiAppSpecBuilders
import tech.callabex.kdi.dsl.builder.kdi_app.ScopeSpecBuilders
import tech.callabex.kdi.dsl.module.ModuleDsl
import tech.callabex.kdi.dsl.module.MultipleModulesDsl
import tech.callabex.kdi.logging.Logger
import tech.callabex.kdi.spec.BaseSpec
import tech.callabex.kdi.spec.MultipleSpec
import tech.callabex.kdi.spec.ScopeSpec

/**
 * Manages the main kdi DI container
 */
class Kdi @InternalKdi constructor(
    private val extensions: KdiExtensions,
    val logger: Logger,
    @property:InternalKdi val scopes: PersistentVector<BuiltScope> = PersistentVector.empty<BuiltScope>() + BuiltScope.empty,
) {
    /**
     * The tag used by descriptor when no tag is given, so untagged lookups of the same class share
     * one key.
     */
    companion object {
        @property:InternalKdi
        val fqcn = Kdi::class.qualifiedName

        val defaultTag: Any = "___default-tag___"

        /**
         * Create a [KdiAppSpecBuilders.LoggerStep].
         *
         * Starts building an [AppSpec] with a [name].
         */
        fun appSpec(name: String = "app") = KdiAppSpecBuilders.LoggerStep(name)

        /**
         * Create a [ScopeSpecBuilders.BootstrapperStep].
         *
         * Starts building a [BaseSpec] with an [id].
         */
        fun scopeSpec(id: String) = ScopeSpecBuilders.BootstrapperStep(id)

        /**
         * Creates a [BaseSpec] that creates a single scope, with no
         * [BaseSpec.bootstrapper].
         *
         * Add [KdiModule]s in the [block].
         */
        fun moduleSpec(id: String, block: ModuleDsl.() -> Unit): BaseSpec =
            scopeSpec(id).noBootstrapper().module(block).build()

        /**
         * Creates a [BaseSpec] that creates a single scope, with no
         * [BaseSpec.bootstrapper].
         *
         * Add [KdiModulesFactory]s in the [block].
         */
        fun modulesSpec(id: String, block: MultipleModulesDsl.() -> Unit): BaseSpec =
            scopeSpec(id).noBootstrapper().modules(block).build()

        /**
         * Throws for classes with no qualified name, such as local or anonymous classes.
         */
        inline fun <reified T : Any> descriptor(tag: Any = defaultTag): Descriptor {
            val fqcn = T::class.qualifiedName
                ?: throw IllegalStateException("Cannot create a component without a qualified name")
            return Descriptor(fqcn, tag)
        }
    }

    /**
     * Execute a spec to define a kdi application.
     *
     * @param T the result of running [executor]
     *
     * @param spec defines the app to run
     * @param executor executes once the app is running
     * @return the value returned by [executor]
     */
    suspend fun <T> execute(
        spec: ScopeSpec,
        executor: ScopeExecutor<T>,
    ): T {
        // The result runs against a new Kdi built on the extended vector, not on this instance's
        // scopes.
        return when (spec) {
            is BaseSpec -> {
                val newScopes = createScope(scopes, spec)
                val kdi = Kdi(extensions, logger, newScopes)
                // The DSL is bound to the newest scope, so it sees every level built below it.
                val dsl = ScopeDsl(newScopes.length - 1, kdi)
                executor.execute(dsl)
            }
            is MultipleSpec -> {
                // Pre-order DFS to extend each kdi scope
                val dfs = Stack<ScopeSpec>()
                var newScopes = scopes
                // Pushing children in reverse makes them pop in declared order, so leaf specs
                // build left to right, each on top of the previous one.
                spec.specs.asReversed().forEach { dfs.push(it) }
                while (dfs.isNotEmpty()) {
                    val current = dfs.pop()
                    when (current) {
                        is BaseSpec -> newScopes = createScope(newScopes, current)
                        is MultipleSpec -> current.specs.asReversed().forEach { dfs.push(it) }
                    }
                }
                val kdi = Kdi(extensions, logger, newScopes)
                val dsl = ScopeDsl(newScopes.length - 1, kdi)
                executor.execute(dsl)
            }
        }
    }

    /**
     * Appends three to five levels per spec: pre modules, optional pre extenders, bootstrapper
     * runtime, post modules and optional post extenders. Starting from one scope, a spec with no
     * extenders yields four.
     */
    private suspend fun createScope(scopes: PersistentVector<BuiltScope>, base: BaseSpec): PersistentVector<BuiltScope> {
        // Each new level number equals the index the scope takes when appended.
        val level = scopes.length

        // Create preModules for scope
        val parentScope = scopes.last
        val preScope = parentScope.extendWith(
            level,
            base.preModules,
        )

        // Appended before the extenders run, so they can resolve pre modules.
        var acc = scopes + preScope

        // Run pre scope extenders for the scope
        val preScopeExtenders = extensions.scopeExtensions[base.id]?.get(
            ScopeExtenderType.PRE,
        ) ?: emptyList()
        if (preScopeExtenders.isNotEmpty()) {
            val dsl = ScopeDsl(acc.length - 1, Kdi(extensions, logger, acc))
            // If one extender throws, the whole scope creation fails; no partial extender scope is
            // added.
            val modules = try {
                preScopeExtenders
                    .flatMap { it(dsl).create() }
            } catch (e: Exception) {
                throw KdiException("pre ScopeExtender failed", e)
            }
            val extenderLevel = acc.length
            val extenderScope = acc.last.extendWith(
                extenderLevel,
                modules,
            )
            acc = acc + extenderScope
        }

        // Run the bootstrapper for the scope
        val runtimeModules = try {
            (base.bootstrapper(ScopeDsl(acc.length - 1, Kdi(extensions, logger, acc))))
                .create()
        } catch (e: Exception) {
            throw KdiException("bootstrapper for scope: ${base.id} failed", e)
        }
        val runtimeLevel = acc.length
        val runtime = acc.last.extendWith(
            runtimeLevel,
            runtimeModules,
        )
        acc = acc + runtime

        // Create postModules for scope
        val postLevel = acc.length
        // Post modules layer on the runtime scope, so they can override bootstrapper bindings.
        val postScope = acc.last.extendWith(
            postLevel,
            base.postModules,
        )
        acc = acc + postScope

        // Run post scope extenders for the scope
        val postScopeExtenders = extensions.scopeExtensions[base.id]?.get(
            ScopeExtenderType.POST,
        ) ?: emptyList()
        if (postScopeExtenders.isNotEmpty()) {
            val dsl = ScopeDsl(acc.length - 1, Kdi(extensions, logger, acc))
            val modules = try {
                postScopeExtenders
                    .flatMap { it(dsl).create() }
            } catch (e: Exception) {
                throw KdiException("post ScopeExtender failed", e)
            }
            val extenderLevel = acc.length
            val extenderScope = acc.last.extendWith(
                extenderLevel,
                modules,
            )
            acc = acc + extenderScope
        }

        return acc
    }

    /**
     * Returns a new, [BuiltScope] for this level, copied from this [BuiltScope],
     * with the given [modules] applied from top to bottom.
     */
    fun BuiltScope.extendWith(
        level: Int,
        modules: List<KdiModule>,
    ): BuiltScope {
        // Only the local copies are rebound; the receiver scope is left as is.
        var (creatorMap, trackedCreators) = this
        for (module in modules) {
            for ((desc, creator) in module.creatorMap) {
                // A later module wins for the same descriptor, and its provider records the new
                // level.
                if (desc in creatorMap) {
                    logger.warn(KdiExtendWithOverrideMessage(desc))
                }
                creatorMap = creatorMap + (desc to ProviderWithMeta(creator, level))
            }
            // Tracked creators are merged per interface name instead of replaced.
            for ((interfaceName, providers) in module.trackedCreatorMap) {
                trackedCreators = trackedCreators.update(
                    interfaceName,
                    KdiExtendWithTrackedUpdate(providers, level),
                )
            }
        }

        return BuiltScope(
            creatorMap = creatorMap,
            trackedCreatorMap = trackedCreators,
        )
    }
}
