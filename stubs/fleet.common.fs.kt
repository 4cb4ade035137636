// Stand-in for the host editor's workspace (fleet.common.fs), not the real thing: project roots
// and the file-system service of an address.
package fleet.common.fs

import fleet.api.FileAddress
import fleet.api.Os
import fleet.common.FsService

data class SharedProjectRootEntity(val address: FileAddress, val kind: String)

val projectRoots = mutableListOf<SharedProjectRootEntity>()

/** The local disk's service; null when the file system is unavailable. */
var localFsService: FsService? = FsService(Os.Linux)

fun FileAddress.fsService() = localFsService

fun lookupProjectRoot(address: FileAddress, kind: String) =
  projectRoots.firstOrNull { it.address == address && it.kind == kind }
