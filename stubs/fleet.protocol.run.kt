// Stand-in for the host editor's run protocol (fleet.protocol.run), not the real thing.
package fleet.protocol.run

import fleet.api.FileAddress

/** A command to run, where, with which environment; [meta] holds what the host adds to it. */
data class RunTask(
  val command: List<String>,
  val workingDir: FileAddress,
  val environment: Map<String, String> = emptyMap(),
  val meta: Map<String, Any?> = emptyMap(),
)
