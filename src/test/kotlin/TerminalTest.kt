/*
 * Checks the virtual-env terminal preprocessor through openTerminal. When a project's toolchain
 * framework is VIRTUALENV, it sets JEDITERM_SOURCE to the activate script that fits the shell and
 * the OS. The environment stays empty when the setting is off, when there is no toolchain, when
 * the interpreter is plain, or when a conda env has no activate script. The settings and
 * localFsService globals are changed inside try and restored in finally.
 */
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.child
import fleet.common.FsService
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.localFsService
import fleet.common.fs.projectRoots
import fleet.common.settings.settings
import fleet.frontend.run.api.terminal.openTerminal
import fleet.kernel.plugins.loadPlugin
import fleet.language.python.PythonPlugin
import fleet.language.python.activateVirtualEnv
import fleet.protocol.run.RunTask
import java.io.File
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking

class TerminalTest {
  /**
   * Loads the plugin anew for each call and returns only the opened terminal's environment.
   */
  private fun terminal(root: SharedProjectRootEntity, shell: String = "bash", workingDir: FileAddress = root.address) = runBlocking {
    loadPlugin(PythonPlugin(), this)
    openTerminal(RunTask(listOf(shell), workingDir)).environment
  }

  @Test
  fun `a terminal in a virtual env sources its activate script`() {
    val root = projectWithPython("VIRTUALENV")
    val activate = root.file("venv/bin/activate")
    // For bash, the activate path is sourced with empty arguments.
    assertEquals(mapOf("JEDITERM_SOURCE" to activate, "JEDITERM_SOURCE_ARGS" to ""), terminal(root))
  }

  @Test
  fun `fish gets its own script, found from a working dir below the root`() {
    val root = projectWithPython("VIRTUALENV")
    val script = root.file("venv/bin/activate.fish")
    // The working dir lies two levels below the root, yet the root's toolchain is still found.
    assertEquals(script, terminal(root, "/usr/bin/fish", root.address.child("src", "pkg"))["JEDITERM_SOURCE"])
  }

  @Test
  fun `the task is unchanged with the setting off, no toolchain, a plain interpreter or conda without activate`() {
    val venv = projectWithPython("VIRTUALENV").apply { file("venv/bin/activate") }
    // The setting is written under the name of activateVirtualEnv.
    settings[activateVirtualEnv.name] = false
    try {
      assertEquals(mapOf(), terminal(venv))
    } finally {
      settings.clear()
    }
    // The root is registered but has no toolchain.
    val noPython = SharedProjectRootEntity(FileAddress("/no/python"), "intellij").also { projectRoots += it }
    val plain = projectWithPython("SYSTEM").apply { file("venv/bin/activate") }
    // The conda executable exists here, but there is no activate script.
    val conda = projectWithPython("CONDA", "conda/envs/e/bin/python").apply { file("conda/bin/conda") }
    for (root in listOf(noPython, plain, conda)) assertEquals(mapOf(), terminal(root))
  }

  @Test
  fun `on Windows activate bat is found in the env folder or in Scripts`() {
    // Makes the file system report Windows, so python.exe is taken to sit in the env root itself.
    localFsService = FsService(Os.Windows)
    try {
      // Each loop pass makes a fresh project, so only one of the two scripts exists at a time.
      for (script in listOf("venv/activate.bat", "venv/Scripts/activate.bat")) {
        val root = projectWithPython("VIRTUALENV", "venv/python.exe")
        assertEquals(root.file(script), terminal(root)["JEDITERM_SOURCE"])
      }
    } finally {
      localFsService = FsService(Os.Linux)
    }
  }

  @Test
  fun `PowerShell runs activate ps1 or the conda hook`() {
    val venv = projectWithPython("VIRTUALENV", "my envs/venv/bin/python")
    // The first call runs before activate.ps1 exists, so nothing is set; the next line creates the
    // file while building the expected value, before the terminal call.
    assertEquals(mapOf(), terminal(venv, "pwsh"))
    // The path contains a space, so it is quoted and run with the & operator.
    assertEquals(mapOf("JEDITERM_SOURCE" to "& '${venv.file("my envs/venv/bin/activate.ps1")}'"), terminal(venv, "pwsh"))

    val conda = projectWithPython("CONDA", "conda/envs/e/bin/python")
    // With no conda executable yet, the script starts with a Write-Error.
    assertTrue(terminal(conda, "pwsh").getValue("JEDITERM_SOURCE").startsWith("Write-Error Failed to activate conda environment."))
    val executable = conda.file("conda/bin/conda")
    val script = terminal(conda, "pwsh").getValue("JEDITERM_SOURCE")
    // Trace: the interpreter is conda/envs/e/bin/python, so the env root is conda/envs/e; its
    // parent is "envs", so the conda root is conda and the executable is conda/bin/conda, whose
    // parent's parent plus /envs/e names the env.
    assertTrue("& '$executable' shell.powershell hook" in script && "conda activate '${File(executable).parentFile.parent}/envs/e'" in script, script)
  }
}
