/*
 * Lazily builds the warning text naming a descriptor overridden by a later scope.
 */
package tech.callabex.kdi.data_structure

internal class KdiExtendWithOverrideMessage(
    private val key: Descriptor,
) : () -> String {
    override fun invoke(): String = "component with descriptor: $key is being overridden by a later scope!"
}
