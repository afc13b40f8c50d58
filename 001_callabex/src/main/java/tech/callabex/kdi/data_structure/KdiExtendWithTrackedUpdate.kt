/*
 * Tags each provider with its scope level and merges them into any existing entries, fitting use
 * as a remapping function where null means none stored.
 */
package tech.callabex.kdi.data_structure

internal class KdiExtendWithTrackedUpdate(
    private val providers: PersistentSet<Provider>,
    private val level: Int,
) : (PersistentSet<ProviderWithMeta>?) -> PersistentSet<ProviderWithMeta> {
    override fun invoke(existingProviderWithMetas: PersistentSet<ProviderWithMeta>?): PersistentSet<ProviderWithMeta> {
        // wrap every provider with the level of the scope it comes from
        val newProviderWithMetas = providers.map { ProviderWithMeta(it, level) }
        return if (existingProviderWithMetas == null) {
            newProviderWithMetas
        } else {
            // New entries come first, existing ones after.
            newProviderWithMetas.plus(existingProviderWithMetas)
        }
    }
}
