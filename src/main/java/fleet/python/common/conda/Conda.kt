package fleet.python.common.conda

import fleet.api.FileAddress
import fleet.api.child
import fleet.api.isWindows
import fleet.api.parent
import fleet.common.fs.fsService
import fleet.toolchain.protocol.ToolchainDescription

/**
 * Works out the conda executable from the interpreter's env: `python.exe` sits in the env root on
 * Windows and in its `bin` elsewhere; a named env lies in `<conda>/envs`, the base env is `<conda>`
 * itself. Null when the file system is unavailable or the path is too shallow.
 */
fun ToolchainDescription.getCondaExecutable(): FileAddress? {
  // Null when the address has no file-system service or that service names no OS.
  val isWindows = fileAddress.fsService()?.os?.isWindows ?: return null
  // For example, /c/envs/e/bin/python gives the env root /c/envs/e on Unix.
  val envRoot = (if (isWindows) fileAddress.parent() else fileAddress.parent()?.parent()) ?: return null
  val envs = envRoot.parent()
  // Under a folder named envs the conda root is /c. Otherwise the env root itself is the base env.
  val condaRoot = if (envs?.path?.segments?.lastOrNull() == "envs") envs.parent() ?: return null else envRoot
  return if (isWindows) condaRoot.child("Scripts", "conda.exe") else condaRoot.child("bin", "conda")
}
