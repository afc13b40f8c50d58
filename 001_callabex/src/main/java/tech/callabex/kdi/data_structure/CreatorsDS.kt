/*
 * Module-internal pair of persistent maps: providers by Descriptor, and provider sets under String
 * keys.
 */
package tech.callabex.kdi.data_structure

internal data class CreatorsDS private constructor(
    val creatorMap: PersistentMap<Descriptor, ProviderWithMeta>,
    val trackedMap: PersistentMap<String, PersistentSet<ProviderWithMeta>>,
) {

    companion object {
        /**
         * The constructor is private, so code outside the class starts from this value with both
         * maps empty.
         */
        val empty: CreatorsDS = CreatorsDS(PersistentMap.empty(), PersistentMap.empty())
    }
}
