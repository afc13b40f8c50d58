/*
 * Declares an opt-in marker; using APIs annotated with it gives a compile warning unless the
 * caller opts in.
 */
package tech.callabex.kdi

@RequiresOptIn(
    message = "This is an internal Kdi api that should only be used by library authors. Api usage without the correct experience will be error prone!",
    level = RequiresOptIn.Level.WARNING,
)
annotation class InternalKdi
