// Stand-in for the host editor's terminal (fleet.frontend.run.api.terminal), not the real thing:
// shells, the terminal preprocessor entity type and the opening of a terminal.
package fleet.frontend.run.api.terminal

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.api.Os
import fleet.protocol.run.RunTask
import fleet.util.logging.KLoggers
import java.io.File

@Suppress("EnumEntryName")
enum class ShellName { bash, zsh, fish, csh, pwsh }

fun RunTask.getShellName() = ShellName.entries.firstOrNull { it.name == File(command.first()).nameWithoutExtension }

/** PowerShell is set up by its own script; the other shells source one through the integration. */
fun isShellIntegrationAvailable(shellName: ShellName, os: Os) = shellName != ShellName.pwsh

interface RunTerminalPreprocessor : LegacyEntity {
  var order: Int?

  suspend fun preprocess(runTask: RunTask): RunTask?

  companion object {
    val logger = KLoggers.logger(RunTerminalPreprocessor::class)
  }
}

object RunTerminalPreprocessorRegistrar : SchemaRegistrar {
  /** Declares the order only: a preprocessor is made as one of its subtypes. */
  override fun SchemaBuilder.registerSchema(): EntityFactory? {
    RTdeclareAttribute(RunTerminalPreprocessor::order, "RunTerminalPreprocessor/order", RTSchemaConstructor(isScalar = true))
    return null
  }
}

/** Opens a terminal for the task: every preprocessor in order may change it. */
suspend fun openTerminal(task: RunTask) =
  entities(RunTerminalPreprocessor::class).sortedBy { it.order ?: 0 }.fold(task) { t, p -> p.preprocess(t) ?: t }
