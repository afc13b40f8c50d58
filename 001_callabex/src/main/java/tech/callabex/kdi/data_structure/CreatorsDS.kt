package tech.callabex.kdi.data_structure

internal data class CreatorsDS private constructor(
    val creatorMap: PersistentMap,
    val trackedMap: PersistentMap,
) {

    companion object {
        val empty: CreatorsDS = CreatorsDS(PersistentMap.empty(), PersistentMap.empty())
    }
}
