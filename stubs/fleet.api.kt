// Stand-in for the host editor's protocol types (fleet.api), not the real thing: file addresses
// and paths on the local disk, and operating systems.
package fleet.api

import fleet.common.FsService
import java.io.File

enum class Os { Linux, Windows, Macos }

val Os.isWindows get() = this == Os.Windows

data class ProtocolPath(val segments: List<String>) {
  constructor(path: String) : this(path.split('/').filter { it.isNotEmpty() })

  fun joinToString() = segments.joinToString("/", prefix = "/")
}

fun ProtocolPath.parent() = if (segments.isEmpty()) null else ProtocolPath(segments.dropLast(1))

data class FileAddress(val path: ProtocolPath) {
  constructor(path: String) : this(ProtocolPath(path))
}

fun FileAddress.parent() = path.parent()?.let(::FileAddress)

fun FileAddress.child(vararg names: String) = FileAddress(ProtocolPath(path.segments + names))

val FileAddress.selfAndParents get() = generateSequence(this) { it.parent() }

suspend fun FsService.exists(path: ProtocolPath) = File(path.joinToString()).exists()
