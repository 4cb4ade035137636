/*
 * Rewrites a terminal run task so that its shell starts with the project's Python virtual env or
 * conda env activated. preprocess first gives the task a location, then reads the Python toolchain
 * description and checks its framework to decide whether activation applies. For PowerShell,
 * toTaskForPowerShell builds an inline script. For other shells with shell integration,
 * findActivateScript and its path helpers locate an activate script on disk. Either way the result
 * is passed to the terminal only through the JEDITERM_SOURCE and JEDITERM_SOURCE_ARGS environment
 * entries, and the activateVirtualEnv setting gates all of it.
 */
package fleet.language.python

import com.jetbrains.rhizomedb.GeneratedImpl

import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.child
import fleet.api.exists
import fleet.api.isWindows
import fleet.api.parent
import fleet.api.selfAndParents
import fleet.common.FsService
import fleet.common.fs.fsService
import fleet.common.fs.lookupProjectRoot
import fleet.common.run.api.getToolchainDescription
import fleet.common.run.api.location
import fleet.common.run.api.withLocation
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.settings.querySettingsKey
import fleet.frontend.run.api.terminal.RunTerminalPreprocessor
import fleet.frontend.run.api.terminal.ShellName
import fleet.frontend.run.api.terminal.getShellName
import fleet.frontend.run.api.terminal.isShellIntegrationAvailable
import fleet.protocol.run.RunTask
import fleet.python.common.conda.getCondaExecutable
import fleet.python.protocol.PYTHON_EXECUTABLE_KEY
import fleet.python.protocol.PythonToolchainFramework
import fleet.python.protocol.getPythonToolchainFramework
import fleet.toolchain.protocol.ToolchainDescription

@GeneratedImpl
interface PythonVirtualEnvTerminalPreprocessor : RunTerminalPreprocessor {


  /**
   * Every return path here yields a task: the input, the input with a location added, or a copy
   * with activation entries merged into its environment.
   */
  override suspend fun preprocess(runTask: RunTask): RunTask? {
    val logger = RunTerminalPreprocessor.logger
    if (logger.isDebugEnabled) logger.debug("Preprocess $runTask with python virtual env")
    // With the setting off, the task is returned untouched, so no location is added either.
    if (!activateVirtualEnv.querySettingsKey()) return runTask

    // first ensure that runTask has intellij location (that should suit for search of venv configuration)
    val runTaskWithLocation = if (runTask.location == null) {
      // Walks from the working dir upward and takes the first directory where lookupProjectRoot
      // finds an "intellij" root; if none matches, withLocation receives null.
      runTask.withLocation(
        runTask.workingDir.selfAndParents
          .firstNotNullOfOrNull { lookupProjectRoot(it, "intellij") }
      )
    }
    else runTask

    // Once we have intellij location that includes module, we can go though to intellij project model to search for python venv
    val pythonRuntimeDescriptor = runTaskWithLocation.getToolchainDescription(PYTHON_EXECUTABLE_KEY) ?: return runTaskWithLocation
    if (logger.isDebugEnabled) logger.debug("Python runtime descriptor: $pythonRuntimeDescriptor")
    val pythonExecutableFileAddress = pythonRuntimeDescriptor.fileAddress
    val framework = pythonRuntimeDescriptor.properties.getPythonToolchainFramework()
    // Conda envs are not virtual envs, but they are activated too, through conda's own scripts.
    val isVirtualEnv = framework?.isVirtualEnv == true || framework == PythonToolchainFramework.CONDA // special case
    if (!isVirtualEnv) {
      if (logger.isDebugEnabled) logger.debug("No virtual env detected")
      return runTaskWithLocation
    }

    if (logger.isDebugEnabled) logger.debug("Virtual env detected")
    // A missing fs service throws here, whereas toTaskForPowerShell and findActivateScript just
    // return null for the same case.
    val fsService = requireNotNull(pythonExecutableFileAddress.fsService()) { "No fs service for $pythonExecutableFileAddress" }
    // An unrecognised shell gets no activation.
    val shellName = runTaskWithLocation.getShellName() ?: return runTaskWithLocation
    // Todo: Does fs protocol know about OS where process may run - copy task executor or terminal creation?
    if (shellName == ShellName.pwsh) {
      // PowerShell is handled before the shell-integration check, so it is activated whatever
      // isShellIntegrationAvailable says; a null result falls back to the located task.
      return toTaskForPowerShell(runTaskWithLocation, pythonRuntimeDescriptor) ?: runTaskWithLocation
    }
    else if (isShellIntegrationAvailable(shellName, fsService.os)) {
      if (logger.isDebugEnabled) logger.debug("Search venv activation script")
      val environment = runTaskWithLocation.environment.toMutableMap()
      // If no script is found, the environment is copied back unchanged; args is null for a plain
      // venv, which becomes an empty string, and is the env root for conda.
      pythonRuntimeDescriptor.findActivateScript(shellName)?.let { (source, args) ->
        environment["JEDITERM_SOURCE"] = source
        environment["JEDITERM_SOURCE_ARGS"] = args ?: ""
      }
      return runTaskWithLocation.copy(environment = environment)
    }
    else return runTaskWithLocation
  }

  /**
   * Returns null when no fs service, parent directory or activate.ps1 exists, so the caller keeps
   * its task; the conda branch always returns a task, either activating or only reporting an
   * error.
   */
  private suspend fun toTaskForPowerShell(runTask: RunTask, pythonRuntimeDescriptor: ToolchainDescription): RunTask? {
    val logger = RunTerminalPreprocessor.logger
    logger.debug("Generate venv activation task for powershell")
    val fsService = pythonRuntimeDescriptor.fileAddress.fsService() ?: return null
    val environment = runTask.environment
    val framework = pythonRuntimeDescriptor.properties.getPythonToolchainFramework()
    if (framework == PythonToolchainFramework.CONDA) {
      val condaExecutable = pythonRuntimeDescriptor.getCondaExecutable()
      if (condaExecutable == null || !fsService.exists(condaExecutable.path)) {
        logger.warn("Can't find condaPath, will not activate conda")
        // The error text names plain "conda" because no executable path is known here.
        val script = "Write-Error ${getNotActivatedCommand("conda")}"
        return runTask.copy(environment = environment + ("JEDITERM_SOURCE" to script))
      }
      val script = getCondaActivationScript(pythonRuntimeDescriptor.fileAddress, condaExecutable, fsService.os)
      return runTask.copy(environment = environment + ("JEDITERM_SOURCE" to script))
    }
    // For a venv, activate.ps1 is expected in the same directory as the Python executable.
    val venvBinLocation = pythonRuntimeDescriptor.fileAddress.parent() ?: return null
    val activateScriptLocation = venvBinLocation.child("activate.ps1") ?: return null
    if (!fsService.exists(activateScriptLocation.path)) return null
    // The path is run with PowerShell's call operator inside single quotes, so quotes in it pass
    // through escapeSingleQuotes.
    val script = "& '${activateScriptLocation.path.joinToString().escapeSingleQuotes()}'"
    return runTask.copy(environment = environment + ("JEDITERM_SOURCE" to script))
  }

  private fun getCondaActivationScript(
    executableFileAddress: FileAddress,
    condaExecutable: FileAddress,
    os: Os,
  ): String {
    // Derives the env root: on Windows the executable sits in the root, elsewhere in a bin
    // directory, e.g. /envs/foo/bin/python gives /envs/foo; a path too short to have those parents
    // throws.
    val rootVenvPath: ProtocolPath = if (os.isWindows) executableFileAddress.path.parent()!!
    else executableFileAddress.path.parent()!!.parent()!!
    val rootVenvPathString = rootVenvPath.joinToString().escapeSingleQuotes()
    val condaExecutableString = condaExecutable.path.joinToString().escapeSingleQuotes()
    // The hint shown on failure names the already escaped conda executable path.
    val notActivatedCommand = getNotActivatedCommand(condaExecutableString)
    // "conda activate" if finished with error will make subsequent commands to not run!, so invoke is in separate try/catch
    return """
      & '$condaExecutableString' shell.powershell hook | Out-String | Invoke-Expression ; 
      try { 
        conda activate '$rootVenvPathString' 
      } catch { 
        Write-Host('$notActivatedCommand') 
      }
    """.trimIndent()
  }

  /**
   * Example: it's becomes it\'s.
   */
  private fun String.escapeSingleQuotes() = replace("'", """\'""") // need escape for \ before powershell escape it and dismiss '
}

/**
 * Read at the start of preprocess; defaults to true, is stored locally and is not
 * context-specific.
 */
public val activateVirtualEnv: SettingsKey<Boolean> = SettingsKey(
    "python.terminal.activateVirtualEnv",
    true,
    supportContexts = false,
    operatingSystems = setOf(Os.Linux, Os.Windows, Os.Macos),
    location = SettingsLocation.LOCAL
)

/**
 * Returns the activate script path paired with its argument: null for a venv and the env root for
 * conda; null when there is no fs service, when the script is missing, or when the framework is
 * neither.
 */
internal suspend fun ToolchainDescription.findActivateScript(shellName: ShellName?): Pair<String, String?>? {
    val fsService = fileAddress.fsService() ?: return null

    val framework = properties.getPythonToolchainFramework()
    if (framework?.isVirtualEnv == true) {
        // shellName only matters off Windows, where fish and csh get their own script.
        val activateExecutable = findActivateInPath(fsService, fileAddress, shellName)
        val executablePath = activateExecutable?.path ?: return null
        return if (fsService.exists(executablePath)) executablePath.joinToString() to null else null
    }

    if (framework == PythonToolchainFramework.CONDA) {
        val condaActivateScript = getCondaExecutable()?.let {
            // Conda's activate script is looked up beside the conda executable with no shell name,
            // so it is plain "activate" off Windows.
            findActivateInPath(fsService, it, null)?.path
        } ?: return null
        if (!fsService.exists(condaActivateScript)) return null

        // Same root rule as getCondaActivationScript, but yields null instead of throwing when a
        // parent is missing.
        val condaEnv = fileAddress.let {
            when {
                fsService.os.isWindows -> it.parent()
                else -> it.parent()?.parent()
            }

        }
        return condaActivateScript.joinToString() to condaEnv?.path?.joinToString()
    }

    return null
}

/**
 * Off Windows only the path is built here; findActivateScript checks that it exists.
 */
private suspend fun findActivateInPath(fsService: FsService, fileAddress: FileAddress, shellName: ShellName?): FileAddress? {
    if (fsService.os.isWindows) {
        return findActivateOnWindows(fsService, fileAddress)
    }
    return when (shellName) {
        // fish and csh use a script named activate plus a dot and the shell name.
        ShellName.fish, ShellName.csh ->
            fileAddress.parent()?.child("activate.$shellName")
        else ->
            fileAddress.parent()?.child("activate")
    }
}

/**
 * Tries activate.bat beside the address, then Scripts/activate.bat, returning the first that
 * exists; a missing parent gives null immediately.
 */
private suspend fun findActivateOnWindows(fsService: FsService, address: FileAddress): FileAddress? {
    for (location in arrayOf(
        arrayOf("activate.bat"), // in the root of the dir
        arrayOf("Scripts", "activate.bat") // in Scripts sub-dir
    )) {
        val file: FileAddress = address.parent()?.child(*location) ?: return null
        if (fsService.exists(file.path)) {
            return file
        }
    }
    return null
}

/**
 * exec is inserted into the suggested "init powershell" command.
 */
internal fun getNotActivatedCommand(exec: String) = """
  Failed to activate conda environment.
  Please open Anaconda prompt, and run "$exec init powershell" there."
""".trimIndent()
