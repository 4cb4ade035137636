// Stand-in for the host editor's run service (fleet.common.run.api), not the real thing: it starts
// a task as a local process and follows it through a run node.
package fleet.common.run.api

import com.jetbrains.rhizomedb.Db
import com.jetbrains.rhizomedb.impl.BaseEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.protocol.run.RunTask
import fleet.toolchain.protocol.toolchains
import java.io.File
import kotlin.concurrent.thread
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

enum class RunStatus(val terminal: Boolean) { Running(false), Finished(true) }

/** A run of one process; its status turns terminal when the process ends. */
open class RunNodeEntity(private val process: Process?) : BaseEntity(Db.newEid(), RunNodeEntity::class, true) {
  init {
    process?.onExit()?.thenRun { Db.changed() }
  }

  val status get() = if (process?.isAlive == true) RunStatus.Running else RunStatus.Finished

  suspend fun stop() {
    process?.destroy()
  }
}

/** A run made of steps; its children appear as they start. */
class SequentialRunNodeEntity : RunNodeEntity(null) {
  var nodes = listOf<RunNodeEntity>()
    set(value) {
      field = value
      Db.changed()
    }
}

val RunTask.location get() = meta["location"] as SharedProjectRootEntity?

fun RunTask.withLocation(location: SharedProjectRootEntity?) = copy(meta = meta + ("location" to location))

fun RunTask.getToolchainDescription(key: String) = location?.let { toolchains[it to key] }

/** When set, runs go through a sequential node whose one child appears once its process starts. */
var runInSequence = false

fun requestRun(task: RunTask): Deferred<Result<RunNodeEntity?>> = CompletableDeferred(runCatching {
  val start = {
    val builder = ProcessBuilder(task.command).directory(File(task.workingDir.path.joinToString()))
    builder.environment() += task.environment
    RunNodeEntity(builder.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start())
  }
  if (runInSequence) SequentialRunNodeEntity().also { thread { it.nodes = listOf(start()) } } else start()
})
