/*
 * Supplies the REPL logger, keyed to the PythonConsoleEntity class.
 */
package fleet.language.python

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object ReplLoggerProvider : () -> KLogger {
  override fun invoke(): KLogger = KLoggers.logger(PythonConsoleEntity::class)
}
