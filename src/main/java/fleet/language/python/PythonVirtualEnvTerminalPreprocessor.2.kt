package fleet.language.python

import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.child
import fleet.api.exists
import fleet.api.parent
import fleet.common.FsService
import fleet.common.fs.fsService
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.frontend.run.api.terminal.ShellName
import fleet.python.common.conda.getCondaExecutable
import fleet.python.protocol.PythonToolchainFramework
import fleet.python.protocol.pythonToolchainFramework
import fleet.toolchain.protocol.ToolchainDescription
import fleet.api.isWindows

public val activateVirtualEnv: SettingsKey<Boolean> = SettingsKey(
    "python.terminal.activateVirtualEnv",
    true,
    supportContexts = false,
    operatingSystems = setOf(Os.Linux, Os.Windows, Os.Macos),
    location = SettingsLocation.LOCAL
)

/**
 * Returns the activate script path and, for conda only, the environment directory. Null when the
 * file system is unavailable, the framework is neither a virtual env nor conda, or the script is
 * absent.
 */
internal suspend fun ToolchainDescription.findActivateScript(shellName: ShellName?): Pair<String, String?>? {
    val fsService = fsService(fileAddress) ?: return null

    val framework = properties.pythonToolchainFramework
    if (framework?.isVirtualEnv() == true) {
        val activateExecutable = findActivateInPath(fsService, fileAddress, shellName)
        val executablePath = activateExecutable?.path ?: return null
        // Virtual envs need only the script, so the second element stays null.
        return if (fsService.exists(executablePath)) executablePath.joinToString() to null else null
    }

    if (framework == PythonToolchainFramework.CONDA) {
        val condaExecutable = getCondaExecutable(this)?.let {
            // Conda's plain activate sits beside the conda executable, so the shell is not used to
            // choose a variant.
            findActivateInPath(fsService, it, null)?.path
        } ?: return null
        if (!fsService.exists(condaExecutable)) return null

        // On Windows the environment is the interpreter's parent directory; elsewhere it is two
        // levels up, past the bin directory.
        val condaEnv = fileAddress.let {
            when {
                fsService.os.isWindows() -> it.parent()
                else -> it.parent()?.parent()
            }

        }
        return condaExecutable.joinToString() to condaEnv?.path?.joinToString()
    }

    return null
}

private suspend fun findActivateInPath(fsService: FsService, fileAddress: FileAddress, shellName: ShellName?): FileAddress? {
    if (fsService.os.isWindows()) {
        return findActivateOnWindows(fsService, fileAddress)
    }
    return when (shellName) {
        // fish and csh get their own activate.<shell> script; every other shell uses the plain
        // activate.
        ShellName.fish, ShellName.csh ->
            fileAddress.parent()?.child("activate.$shellName")
        else ->
            fileAddress.parent()?.child("activate")
    }
}

private suspend fun findActivateOnWindows(fsService: FsService, address: FileAddress): FileAddress? {
    // The directory root is checked before Scripts; the first existing file wins.
    for (location in arrayOf(
        arrayOf("activate.bat"), // in the root of the dir
        arrayOf("Scripts", "activate.bat") // in Scripts sub-dir
    )) {
        // With no parent, the search stops here instead of trying the next location.
        val file: FileAddress = address.parent()?.child(*location) ?: return null
        if (fsService.exists(file.path)) {
            return file
        }
    }
    return null
}

internal fun getNotActivatedCommand(exec: String) = """
  Failed to activate conda environment.
  Please open Anaconda prompt, and run "$exec init powershell" there."
""".trimIndent()
