package fleet.language.python

import com.jetbrains.rhizomedb.register

import fleet.com.intellij.lang.Language
import fleet.com.jetbrains.python.PyElementTypes
import fleet.com.jetbrains.python.requirements.RequirementsLanguage
import fleet.common.debug.DebugBreakpointEntity
import fleet.frontend.lang.ImportBlock
import fleet.frontend.lang.ParameterNames
import fleet.frontend.navigation.ToolView
import fleet.kernel.change
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.language.python.schema.PyTestFrameworkSchemaDefinitionProvider
import fleet.python.protocol.TestFramework

/**
 * The key under which every Python highlighter, folding, import and parameter piece is registered.
 */
internal val pythonId = Language("Python")

/**
 * The plug-in's start, called by the host when it loads the plug-in: registers the entity schemas,
 * creates the terminal preprocessor and hands the host every Python piece.
 */
class PythonPlugin : Plugin {
  override suspend fun PluginScope.load() {
    // The registrars come first, because the preprocessor created next and the consoles created
    // later are made through these schemas.
    register(PythonConsoleEntityGeneratedRegistrar)
    register(PythonVirtualEnvTerminalPreprocessorGeneratedRegistrar)
    // One preprocessor is created per load. PluginTest expects exactly one.
    change { new(PythonVirtualEnvTerminalPreprocessor::class) {} }
    highlighters[pythonId] = ::pythonNodeHighlighter
    highlighters[RequirementsLanguage.INSTANCE] = ::pythonRequirementsNodeHighlighter
    parsers[RequirementsLanguage.INSTANCE] = RequirementsParserDef()
    foldedByDefault[pythonId] = DefaultFoldedPredicate
    // The import block is bounded by its first import, its last consecutive import, and the last
    // node before a line break.
    importBlocks[pythonId] = ImportBlock(FirstImportPredicate, LastConsecutiveImportPredicate, LastConsecutiveNonLineBreakPredicate)
    parameterNames[pythonId] = ParameterNames(ParameterSubnodes, ParameterIsNamedParameter, ParameterIsIdentifier, ParameterNodeText)
    indentAspects[PyElementTypes.WITH_STATEMENT] = PythonWithStatement
    // The REPL view opens with a new console for the project, and the REPL run starts for it.
    views += ToolView(DefaultLocationInit) { file, root ->
      val console = change { new(PythonConsoleEntity::class) { projectRoot = root } }
      // Starts the REPL run for the new console. The console is created first, so it exists before
      // any run is bound to it.
      InitializeReplRun(file, root, console, this)(DebugBreakpointEntity())
    }
    schemaProviders[TestFramework::class] = PyTestFrameworkSchemaDefinitionProvider
  }
}
