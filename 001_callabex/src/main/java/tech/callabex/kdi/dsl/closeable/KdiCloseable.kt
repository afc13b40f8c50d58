package tech.callabex.kdi.dsl.closeable

/**
 * A component that holds resources and can be closed.
 *
 * Invoking an instance as a function closes it.
 */
public interface KdiCloseable : () -> Unit {

    public fun close()

    public override fun invoke() {
        close()
    }
}
