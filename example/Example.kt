// Plays the host editor's part: loads the plug-in into the stand-in and runs each job through what
// it registered, on small inputs made here, printing what comes back.
import andel.text.Text
import com.jetbrains.rhizomedb.delete
import com.jetbrains.rhizomedb.entities
import fleet.api.FileAddress
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.descendants
import fleet.com.jetbrains.lang.syntax.leaf
import fleet.com.jetbrains.lang.syntax.node
import fleet.com.jetbrains.python.PyElementTypes.*
import fleet.com.jetbrains.python.PyTokenTypes.*
import fleet.com.jetbrains.python.requirements.RequirementsLanguage
import fleet.com.jetbrains.python.requirements.psi.RequirementsTypes
import fleet.common.debug.DebugConsoleCopyOutputEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.projectRoots
import fleet.common.run.api.runInSequence
import fleet.frontend.debug.selectedProcess
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.navigation.fire
import fleet.frontend.run.api.terminal.RunTerminalPreprocessor
import fleet.frontend.run.api.terminal.openTerminal
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.loadPlugin
import fleet.kernel.waitForNotNull
import fleet.language.python.PythonActionId
import fleet.language.python.PythonConsoleEntity
import fleet.language.python.PythonPlugin
import fleet.language.python.pythonId
import fleet.protocol.run.RunTask
import fleet.python.protocol.PYTHON_EXECUTABLE_KEY
import fleet.python.protocol.TestFramework
import fleet.schema.common.Schema
import fleet.schema.common.SchemaDefaultValue
import fleet.schema.common.SchemaDefinitionProvider
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.toolchains
import fleet.util.openmap.BoundedOpenMap
import java.io.File
import java.nio.file.Files
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

/** `import os`, `from sys import path`, a blank line, then `def f(a, b=1): g('s')  # c`. */
val pythonFile = node(FILE,
  node(IMPORT_STATEMENT, leaf(IMPORT_KEYWORD, "import"), leaf(SPACE, " "), leaf(IDENTIFIER, "os")), leaf(STATEMENT_BREAK, "\n"),
  node(FROM_IMPORT_STATEMENT, leaf(FROM_KEYWORD, "from"), leaf(SPACE, " sys "), leaf(IMPORT_KEYWORD, "import"), leaf(SPACE, " "),
    leaf(IDENTIFIER, "path")), leaf(STATEMENT_BREAK, "\n"), leaf(LINE_BREAK, "\n"),
  node(FUNCTION_DECLARATION, leaf(DEF_KEYWORD, "def"), leaf(SPACE, " "), leaf(IDENTIFIER, "f"),
    node(PARAMETER_LIST, leaf(LPAR, "("), node(NAMED_PARAMETER, leaf(IDENTIFIER, "a")), leaf(COMMA, ","), leaf(SPACE, " "),
      node(NAMED_PARAMETER, leaf(IDENTIFIER, "b"), leaf(EQ, "="), leaf(INTEGER_LITERAL, "1")), leaf(RPAR, ")")),
    leaf(COLON, ":"), leaf(SPACE, " "),
    node(CALL_EXPRESSION, node(REFERENCE_EXPRESSION, leaf(IDENTIFIER, "g")), leaf(LPAR, "("), leaf(SINGLE_QUOTED_STRING, "'s'"), leaf(RPAR, ")")),
    leaf(SPACE, "  "), leaf(END_OF_LINE_COMMENT, "# c")))

/** `with (\n        test\n):\n    pass\n`, as the comment in PythonWithStatement shows it. */
val withStatement = node(WITH_STATEMENT, leaf(WITH_KEYWORD, "with"), leaf(SPACE, " "), leaf(LPAR, "("), leaf(SPACE, "\n        "),
  leaf(IDENTIFIER, "test"), leaf(SPACE, "\n"), leaf(RPAR, ")"), leaf(COLON, ":"), leaf(STATEMENT_BREAK, "\n    "),
  node(STATEMENT_LIST, leaf(PASS_KEYWORD, "pass")))

/**
 * Requirements token types paired with their texts, fed in this order to a PsiBuilder; the test
 * expects the parsed leaves to repeat these texts in the same order.
 */
val requirementsTokens = listOf(RequirementsTypes.IDENTIFIER to "requests", RequirementsTypes.VERSION_CMP to ">=",
  RequirementsTypes.VERSION to "2.0", RequirementsTypes.SEMICOLON to ";", RequirementsTypes.ENV_VARIABLE to "python_version",
  RequirementsTypes.PYTHON_STR to "'3.8'", RequirementsTypes.IDENTIFIER to "pkg", RequirementsTypes.AT to "@",
  RequirementsTypes.URI to "https://example.invalid/pkg.zip", RequirementsTypes.REFER to "-r",
  RequirementsTypes.ENV_VAR to "\${DIR}", RequirementsTypes.CONSTRAINT to "-c", RequirementsTypes.COMMENT to "# pinned")

/**
 * Walks every node, the root included, with the highlighter registered for the language; nodes it
 * gives null for are dropped and the rest become (text, style name) pairs, such as "import" to
 * "Python.keyword".
 */
fun PluginScope.highlight(language: fleet.com.intellij.lang.Language, tree: SyntaxNode) =
  tree.descendants().mapNotNull { node -> highlighters.getValue(language)(node)?.let { node.text to it.name } }.toList()

/** A temp project root with a Python toolchain of the given framework, in `<root>/venv/bin`. */
fun projectWithPython(framework: String, python: String = "venv/bin/python"): SharedProjectRootEntity {
  // Each call gets its own new directory, so projects do not share files.
  val dir = Files.createTempDirectory("project").toFile()
  // Registering in projectRoots is what lets a task whose location is this root find its
  // toolchain.
  val root = SharedProjectRootEntity(FileAddress(dir.path), "intellij").also { projectRoots += it }
  // The toolchain is keyed by this root and the Python key; the interpreter file itself is not
  // created. Its framework must match a PythonToolchainFramework name, such as "VIRTUALENV",
  // because any other text reads as no framework.
  toolchains[root to PYTHON_EXECUTABLE_KEY] = ToolchainDescription(FileAddress(dir.resolve(python).path), mapOf("framework" to framework))
  return root
}

/** Writes an empty file at the path below the project root and returns its path. */
fun SharedProjectRootEntity.file(path: String) =
  File(address.path.joinToString(), path).apply { parentFile.mkdirs(); writeText("") }.path

/**
 * Takes the first PATH entry holding an executable python3; first() throws when there is none.
 */
val python3 = System.getenv("PATH").split(':').map { File(it, "python3") }.first { it.canExecute() }

/** Fires the REPL's jump action for a new file in a project whose toolchain is python3. */
fun CoroutineScope.jumpToRepl(host: PluginScope): Deferred<List<Unit?>> {
  // python3.path is absolute, so resolving it against the temp dir returns it unchanged, and the
  // REPL runs the real interpreter with the SYSTEM framework.
  val project = projectWithPython("SYSTEM", python3.path)
  // Fired in async so the caller can bind or delete the console while the action is still pending;
  // it completes with listOf(Unit) once the run ends, or listOf(null) when there is no toolchain.
  return async { host.fire(PythonActionId.JumpToPythonRepl.id, FileAddress(project.file("main.py")), project) }
}

/**
 * Looks only at the first console and keeps waiting until a run node is bound to it.
 */
suspend fun boundConsole() = waitForNotNull { entities(PythonConsoleEntity::class).firstOrNull()?.takeIf { it.runNodeEntity != null } }

fun main() = runBlocking {
  // Runs PythonPlugin.load in this scope; the returned host holds everything it registered.
  val host = loadPlugin(PythonPlugin(), this)
  // load adds one ToolView and creates one terminal preprocessor entity, so each shows up here.
  println("Registered: highlighters ${host.highlighters.keys}, parsers ${host.parsers.keys}, folding ${host.foldedByDefault.keys}, " +
          "import blocks ${host.importBlocks.keys}, parameter names ${host.parameterNames.keys}, indents ${host.indentAspects}, " +
          "views ${host.views.size}, schemas ${host.schemaProviders.keys}, terminal preprocessors ${entities(RunTerminalPreprocessor::class)}")
  println("Python highlighting: ${host.highlight(pythonId, pythonFile)}")

  // The builder takes the tokens in order, and the registered parser arranges them under one
  // requirements-file root.
  val builder = PsiBuilder(requirementsTokens)
  host.parsers.getValue(RequirementsLanguage.INSTANCE).parse(builder)
  println("Requirements: ${host.highlight(RequirementsLanguage.INSTANCE, builder.tree())}")

  // The test expects only the two import statements to pass the fold predicate.
  println("Folded by default: ${pythonFile.descendants().filter(host.foldedByDefault.getValue(pythonId)).map { it.text }.toList()}")
  // Prints "import os", "\n", "from sys import path": the statement break is inside the block, and
  // the blank LINE_BREAK after it ends the block.
  println("Import block: ${host.importBlocks.getValue(pythonId).find(pythonFile).map { it.text }}")
  val function = pythonFile.descendants().first { it.type == PARAMETER_LIST }
  // Gives ["a", "b"] for f(a, b=1).
  println("Parameter names: ${host.parameterNames.getValue(pythonId).list(function)}")
  // Indent aspects are keyed by element type, not by language.
  val indent = host.indentAspects.getValue(WITH_STATEMENT)
  // Picks the first node of each type: the pass body, the "test" header and the closing bracket.
  val (body, header, rpar) = listOf(STATEMENT_LIST, IDENTIFIER, RPAR).map { type -> withStatement.descendants().first { it.type == type } }
  // With indent size 4 the test expects [4, 8, 0]: the body gets one size, "test" inside the
  // brackets gets two, and ")" gets none.
  println("With-statement indents (body, header, closing bracket): " +
          listOf(body, header, rpar).map { indent.indentForChild(withStatement, it, 0, Text(withStatement.text), null, EditorConfigs(4)).column })

  // Creating the activate script is what makes the preprocessor source it.
  val venv = projectWithPython("VIRTUALENV").apply { file("venv/bin/activate") }
  // The preprocessor sets JEDITERM_SOURCE to the activate path and JEDITERM_SOURCE_ARGS to "".
  println("Terminal in a virtual env: ${openTerminal(RunTask(listOf("bash"), venv.address)).environment}")

  val repl = jumpToRepl(host)
  val console = boundConsole()
  // The notebook id carries the run's eid, and the copy-output entity and the selected process
  // point to the same run.
  println("REPL console: notebook ${console.notebookId}, project ${console.projectRoot?.address}, run node ${console.runNodeEntity?.eid}, " +
          "copy output of ${entities(DebugConsoleCopyOutputEntity::class).map { it.runNodeEntity.eid }}, selected ${selectedProcess?.eid}")
  // Deleting the console ends its run, which lets the pending action complete.
  console.delete()
  println("REPL run after the console is gone: ${repl.await()}")
  // Makes later runs sequential; the console is then bound to a child run node.
  runInSequence = true
  val early = jumpToRepl(host)
  // Deletes the console as soon as it appears, before a run is bound to it.
  waitForNotNull { entities(PythonConsoleEntity::class).firstOrNull() }.delete()
  println("REPL run of a console removed before it was bound: ${early.await()}, its run ended: ${selectedProcess?.status}")
  // Resets the global flag so later runs are not sequential.
  runInSequence = false

  // The registry's values are typed over an unknown type, so the cast is unchecked.
  @Suppress("UNCHECKED_CAST")
  val provider = host.schemaProviders.getValue(TestFramework::class) as SchemaDefinitionProvider<TestFramework>
  // Passes PYTEST as the default and Title → "Test framework" as the meta.
  val schema = provider.defineSchema(typeOf<TestFramework>(), SchemaDefaultValue(TestFramework.PYTEST), BoundedOpenMap(mapOf(Title to "Test framework")))
  // The values are the enum titles, so a String schema is expected.
  schema as fleet.schema.common.ExactValueSchema<String>
  // "jest" is not among the values "pytest", "unittest" and "nose".
  println("Test framework schema: ${schema.values}, default ${schema.defaultValue}, meta ${schema.meta}, allows 'jest': ${schema.allows("jest")}")
}

/**
 * The meta key that the schema examples pass, and that the test compares against.
 */
object Title : Schema.Meta
