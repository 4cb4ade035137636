/*
 * Runs the REPL jump action against the python3 found on PATH and checks how the console, its run
 * and the action's result fit together. Once bound, a console's notebook id carries its run's eid,
 * and both the copy-output entity and the selected process point to that same run. Deleting the
 * console ends the run and completes the action with listOf(Unit).
 */
import com.jetbrains.rhizomedb.delete
import com.jetbrains.rhizomedb.entities
import fleet.api.FileAddress
import fleet.common.debug.DebugConsoleCopyOutputEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.SequentialRunNodeEntity
import fleet.common.run.api.runInSequence
import fleet.frontend.debug.selectedProcess
import fleet.frontend.navigation.fire
import fleet.kernel.plugins.loadPlugin
import fleet.language.python.PythonActionId
import fleet.language.python.PythonConsoleNotebookId
import fleet.language.python.PythonPlugin
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertIsNot
import kotlin.test.assertSame
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking

class ReplTest {
  @Test
  fun `the jump action opens a console bound to a REPL run that stops with it`() = runBlocking {
    val repl = jumpToRepl(loadPlugin(PythonPlugin(), this))
    val console = boundConsole()
    val run = console.runNodeEntity!!
    assertEquals(PythonConsoleNotebookId(run.eid), console.notebookId)
    assertSame(run, entities(DebugConsoleCopyOutputEntity::class).single().runNodeEntity)
    assertSame(run, selectedProcess)
    // The run must still be going while its console exists.
    assertFalse(run.status.terminal)
    console.delete()
    assertEquals(listOf(Unit), repl.await())
    assertTrue(run.status.terminal)
  }

  @Test
  fun `without a Python toolchain the REPL run is not started`() = runBlocking {
    val root = SharedProjectRootEntity(FileAddress("/no/python"), "intellij")
    val host = loadPlugin(PythonPlugin(), this)
    // This root is never added to projectRoots and has no toolchain, so the REPL request fails and
    // the action yields null.
    assertEquals(listOf(null), host.fire(PythonActionId.JumpToPythonRepl.id, FileAddress("/no/python/main.py"), root))
  }

  @Test
  fun `a sequential run is bound through its first child`() = runBlocking {
    // runInSequence is global, so the finally block below resets it even when an assertion fails.
    runInSequence = true
    try {
      val repl = jumpToRepl(loadPlugin(PythonPlugin(), this))
      val console = boundConsole()
      // With sequential runs, the console is bound to a child run node, not to the
      // SequentialRunNodeEntity itself.
      assertIsNot<SequentialRunNodeEntity>(console.runNodeEntity)
      console.delete()
      assertEquals(listOf(Unit), repl.await())
    } finally {
      runInSequence = false
    }
  }
}
