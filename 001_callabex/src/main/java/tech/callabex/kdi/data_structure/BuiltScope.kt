/*
 * Holds providers keyed by Descriptor and sets of providers grouped under String keys.
 */
package tech.callabex.kdi.data_structure

data class BuiltScope internal constructor(
    val creatorMap: PersistentMap<Descriptor, ProviderWithMeta>,
    val trackedCreatorMap: PersistentMap<String, PersistentSet<ProviderWithMeta>>,
) {

    companion object {
        /**
         * Both maps are empty; the constructor is internal, so other modules start from this
         * value.
         */
        val empty: BuiltScope = BuiltScope(PersistentMap.empty(), PersistentMap.empty())
    }
}
