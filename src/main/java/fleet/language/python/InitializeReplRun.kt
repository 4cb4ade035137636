/*
 * Starts a REPL run for a Python console and ties the run's lifetime and output to that console.
 * It requests the run, swaps a sequential node for its first child, and arranges for the run to
 * stop when the console is disposed. It then records the node on the console, creates a shared
 * copy-output entity and selects the process in the debug view. The call suspends until the run's
 * status becomes terminal.
 */
package fleet.language.python

import com.jetbrains.rhizomedb.exists

import fleet.api.FileAddress
import fleet.common.debug.DebugBreakpointEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.SequentialRunNodeEntity
import fleet.frontend.debug.selectProcessInDebugView
import fleet.kernel.change
import fleet.kernel.waitFor
import fleet.kernel.waitForNotNull
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose

import kotlinx.coroutines.launch

internal class InitializeReplRun(
  private val fileAddress: FileAddress,
  private val pythonProjectRoot: SharedProjectRootEntity,
  private val pythonConsoleEntity: PythonConsoleEntity,
  private val pluginScope: PluginScope,
) : suspend (DebugBreakpointEntity) -> Unit? {
  override suspend fun invoke(debugBreakpointEntity: DebugBreakpointEntity): Unit? {
    // If the request fails or gives no node, the call returns null at once and skips all setup
    // below.
    val oldRunNodeEntity = requestReplRun(fileAddress, pythonProjectRoot).await().getOrNull() ?: return null
    // A sequential run node is replaced by its first child once it appears
    val runNodeEntity = when (oldRunNodeEntity) {
      is SequentialRunNodeEntity -> waitForNotNull(FirstRunNodeOrNull(oldRunNodeEntity))
      else -> oldRunNodeEntity
    }
    // Stop the run with the console, or right away if the console is already gone
    if (pythonConsoleEntity.exists()) pythonConsoleEntity.onDispose(pluginScope) { pluginScope.launch(block = StopRunNode(runNodeEntity)) }
    else runNodeEntity.stop()
    change(SetRunNodeEntityChange(pythonConsoleEntity, runNodeEntity))
    change(SharedCopyOutputEntity(runNodeEntity))
    runNodeEntity.selectProcessInDebugView()
    // Unit is returned only after termination, while null means the run never started.
    waitFor(IsRunNodeTerminal(runNodeEntity))
    return Unit
  }
}
