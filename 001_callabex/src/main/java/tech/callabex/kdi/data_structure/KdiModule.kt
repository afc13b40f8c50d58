package tech.callabex.kdi.data_structure

/**
 * The components of a module: [creatorMap] by [Descriptor], and the tracked ones in
 * [trackedCreatorMap] by the class name they are tracked under.
 */
interface KdiModule {
    val creatorMap: PersistentMap<Descriptor, Provider>

    val trackedCreatorMap: PersistentMap<String, PersistentSet<Provider>>

    class Impl(
        override val creatorMap: PersistentMap<Descriptor, Provider>,
        override val trackedCreatorMap: PersistentMap<String, PersistentSet<Provider>>,
    ) : KdiModule
}
