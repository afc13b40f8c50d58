package tech.callabex.kdi.data_structure

internal data class BuiltScope private constructor(
    val creatorMap: PersistentMap,
    val trackedCreatorMap: PersistentMap,
) {

    companion object {
        val empty: BuiltScope = BuiltScope(PersistentMap.empty(), PersistentMap.empty())
    }
}
