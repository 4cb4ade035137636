/*
 * Loads PythonPlugin and checks that its generated schemas work. The one terminal preprocessor
 * created at load takes a new order inside change, and reading it back gives that order. A console
 * made with new keeps the project root and notebook id it was given, and it is also listed as the
 * single NotebookEntity.
 */
import com.jetbrains.rhizomedb.entities
import fleet.api.FileAddress
import fleet.common.fs.SharedProjectRootEntity
import fleet.frontend.run.api.terminal.RunTerminalPreprocessor
import fleet.kernel.change
import fleet.kernel.plugins.loadPlugin
import fleet.language.python.PythonConsoleEntity
import fleet.language.python.PythonConsoleNotebookId
import fleet.language.python.PythonPlugin
import fleet.language.python.PythonVirtualEnvTerminalPreprocessor
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlinx.coroutines.runBlocking

class PluginTest {
  @Test
  fun `loading makes the terminal preprocessor and console entities through the generated schemas`() = runBlocking {
    loadPlugin(PythonPlugin(), this)
    // single() fails unless load created exactly one preprocessor; assertIs then checks its type.
    val preprocessor = assertIs<PythonVirtualEnvTerminalPreprocessor>(entities(RunTerminalPreprocessor::class).single())
    // Entity writes have to be made inside change.
    change { preprocessor.order = 3 }
    assertEquals(3, entities(RunTerminalPreprocessor::class).single().order)

    val root = SharedProjectRootEntity(FileAddress("/project"), "intellij")
    val console = change { new(PythonConsoleEntity::class) { projectRoot = root; notebookId = PythonConsoleNotebookId(7) } }
    assertEquals(root to PythonConsoleNotebookId(7), entities(PythonConsoleEntity::class).single().let { it.projectRoot to it.notebookId })
    assertEquals(console.eid, entities(fleet.frontend.debug.NotebookEntity::class).single().eid)
  }
}
