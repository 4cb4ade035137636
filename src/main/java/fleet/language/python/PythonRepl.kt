package fleet.language.python

import fleet.api.FileAddress
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.getToolchainDescription
import fleet.common.run.api.requestRun
import fleet.common.run.api.withLocation
import fleet.protocol.run.RunTask
import fleet.python.protocol.PYTHON_EXECUTABLE_KEY

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

import noria.model.Trigger

/**
 * Where the Python REPL view opens; the view has one console at a time, so it holds nothing.
 */
class PythonReplViewLocation

enum class PythonActionId(val id: Trigger) {
  JumpToPythonRepl(Trigger("python.jumpToRepl")),
}

/**
 * Asks the run service for a REPL run of the file, `<python> -i <file>` in the project root, with
 * the project's Python toolchain; the result is a failure when the project has none.
 */
internal fun requestReplRun(fileAddress: FileAddress, projectRoot: SharedProjectRootEntity): Deferred<Result<RunNodeEntity?>> {
  val logger = ReplLoggerProvider()
  // The command is filled in below. withLocation lets the toolchain be looked up for the project
  // root.
  val task = RunTask(listOf(), projectRoot.address).withLocation(projectRoot)
  val python = task.getToolchainDescription(PYTHON_EXECUTABLE_KEY)
  if (python == null) {
    logger.warn("No Python toolchain in $projectRoot")
    // Without a toolchain, no run is requested. The failure is returned already completed.
    return CompletableDeferred(Result.failure(IllegalStateException("No Python toolchain in $projectRoot")))
  }
  logger.info("Start the REPL for $fileAddress with ${python.fileAddress}")
  // The -i flag keeps the interpreter interactive after it runs the file.
  return requestRun(task.copy(command = listOf(python.fileAddress.path.joinToString(), "-i", fileAddress.path.joinToString())))
}
