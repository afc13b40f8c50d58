/*
 * Declares a logging contract in which each message is built lazily by a lambda, so building it
 * costs nothing unless an implementation emits it. Every per-level shortcut passes its call to one
 * of the two abstract log methods.
 */
package tech.callabex.kdi.logging

interface Logger {

  /**
   * Declaration order is the verbosity scale: PrintLogger compares levels by ordinal, so OFF <
   * ERROR < WARN < INFO < TRACE.
   */
  enum class Level { OFF, ERROR, WARN, INFO, TRACE }

  fun log(level: Level, block: () -> String)

  fun log(level: Level, throwable: Throwable, block: () -> String)

  fun error(block: () -> String) = log(Level.ERROR, block)

  fun warn(block: () -> String) = log(Level.WARN, block)

  fun info(block: () -> String) = log(Level.INFO, block)

  fun trace(block: () -> String) = log(Level.TRACE, block)

  fun error(block: () -> String, throwable: Throwable) = log(Level.ERROR, throwable, block)

  fun warn(block: () -> String, throwable: Throwable) = log(Level.WARN, throwable, block)

  fun info(block: () -> String, throwable: Throwable) = log(Level.INFO, throwable, block)

  fun trace(block: () -> String, throwable: Throwable) = log(Level.TRACE, throwable, block)

  companion object {
    fun printLogger(level: Level = Level.INFO): Logger = PrintLogger(level)

    // Discards every call and never runs the message block.
    val nothingLogger: Logger = object : Logger {
      override fun log(level: Level, block: () -> String) {}
      override fun log(level: Level, throwable: Throwable, block: () -> String) {}
    }
  }
}
