// Stand-in for the host editor's logging (fleet.util.logging), not the real thing: it hands on to
// java.util.logging.
package fleet.util.logging

import java.util.logging.Level
import java.util.logging.Logger
import kotlin.reflect.KClass

class KLogger(private val logger: Logger) {
  val isDebugEnabled get() = logger.isLoggable(Level.FINE)

  fun debug(message: String) = logger.fine(message)

  fun info(message: String) = logger.info(message)

  fun warn(message: String) = logger.warning(message)
}

object KLoggers {
  fun logger(owner: KClass<*>) = KLogger(Logger.getLogger(owner.qualifiedName))
}
