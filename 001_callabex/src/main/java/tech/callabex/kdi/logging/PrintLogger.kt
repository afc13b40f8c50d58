/*
 * Prints messages to standard output after filtering by level order: a logger set to INFO prints
 * ERROR, WARN and INFO but skips TRACE.
 */
package tech.callabex.kdi.logging

class PrintLogger(val level: Logger.Level = Logger.Level.INFO) : Logger {
  override fun log(level: Logger.Level, block: () -> String) {
    if (level <= this.level) {
      println(block())
    }
  }

  override fun log(level: Logger.Level, throwable: Throwable, block: () -> String) {
    if (level <= this.level) {
      println(block())
      // The stack trace goes to standard error, after the message.
      throwable.printStackTrace()
    }
  }
}
