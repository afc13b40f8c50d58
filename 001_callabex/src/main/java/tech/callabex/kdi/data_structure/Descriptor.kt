package tech.callabex.kdi.data_structure

/**
 * Identifies a component by its fully qualified class name [fqcn] and its [tag].
 */
data class Descriptor(val fqcn: String, val tag: Any)
