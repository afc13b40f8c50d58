package tech.callabex.kdi.data_structure

/**
 * Represents a module within the DI framework which establishes mappings for retrieving instances.
 *
 * @property trie A structured representation mapping descriptors to their respective factory functions.
 * @property tracked A mapping where keys represent identifiers and values are collections of
 *                   factory functions registered under that identifier.
 */
class Module(
  val trie: Map<Descriptor, (Scope) -> Any?>,
  val tracked: Map<String, List<(Scope) -> Any?>>
)
