// Stand-in for the host editor's plug-in loader (fleet.kernel.plugins), not the real thing: a
// fresh host with its own entity types, and the places where a plug-in hands over its pieces.
package fleet.kernel.plugins

import com.jetbrains.rhizomedb.Db
import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.register
import fleet.com.intellij.lang.Language
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.debug.DebugConsoleCopyOutputEntityRegistrar
import fleet.frontend.debug.NotebookEntityRegistrar
import fleet.frontend.lang.ImportBlock
import fleet.frontend.lang.NodeIndentAspect
import fleet.frontend.lang.ParameterNames
import fleet.frontend.navigation.ToolView
import fleet.frontend.run.api.terminal.RunTerminalPreprocessorRegistrar
import fleet.lang.intellij.common.PsiParser
import fleet.schema.common.SchemaDefinitionProvider
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import noria.model.TextStyle

interface Plugin {
  suspend fun PluginScope.load()
}

/** What a loaded plug-in runs in, and what it has handed to the host. */
class PluginScope(scope: CoroutineScope) : CoroutineScope by scope {
  val highlighters = mutableMapOf<Language, (SyntaxNode) -> TextStyle?>()
  val parsers = mutableMapOf<Language, PsiParser>()
  val foldedByDefault = mutableMapOf<Language, (SyntaxNode) -> Boolean>()
  val importBlocks = mutableMapOf<Language, ImportBlock>()
  val parameterNames = mutableMapOf<Language, ParameterNames>()
  val indentAspects = mutableMapOf<IElementType, NodeIndentAspect>()
  val views = mutableListOf<ToolView<*>>()
  val schemaProviders = mutableMapOf<KClass<*>, SchemaDefinitionProvider<*>>()
}

/** Loads the plug-in into a fresh host: a new database with the host's own entity types first. */
suspend fun loadPlugin(plugin: Plugin, scope: CoroutineScope): PluginScope {
  Db.clear()
  register(NotebookEntityRegistrar)
  register(RunTerminalPreprocessorRegistrar)
  register(DebugConsoleCopyOutputEntityRegistrar)
  return PluginScope(scope).apply { with(plugin) { load() } }
}

fun LegacyEntity.onDispose(scope: PluginScope, action: () -> Unit) {
  Db.disposeHooks.getOrPut(eid) { mutableListOf() } += action
}
