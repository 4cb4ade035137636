// Stand-in for the host editor's language support (fleet.frontend.lang), not the real thing:
// indents, and the host's use of the import and parameter functions a plug-in hands over.
package fleet.frontend.lang

import andel.text.Text
import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.frontend.editor.editorconfig.EditorConfigs

/** The column a line starts at. */
data class Indent(val column: Int) {
  companion object {
    /** The indent of the parent's line in the text, plus [size]. */
    fun createIndent(editorConfig: EditorConfigs, path: FileAddress?, parent: SyntaxNode, text: Text, size: Int): Indent {
      val lineStart = text.string.lastIndexOf('\n', parent.startOffset - 1) + 1
      return Indent(text.string.drop(lineStart).takeWhile { it == ' ' }.length + size)
    }
  }
}

interface NodeIndentAspect {
  val showGuide: Boolean

  fun indentForChild(parent: SyntaxNode, child: SyntaxNode?, lineStart: Long, text: Text, path: FileAddress?, editorConfig: EditorConfigs): Indent
}

/** Finds a file's import block: from the first import to the last one of its run of nodes. */
class ImportBlock(
  val first: (SyntaxNode) -> Boolean,
  val lastConsecutive: (SyntaxNode) -> Boolean,
  val inRun: (SyntaxNode) -> Boolean,
) {
  fun find(file: SyntaxNode): List<SyntaxNode> {
    val nodes = file.children().toList()
    val start = nodes.indexOfFirst(first)
    if (start < 0) return emptyList()
    val run = nodes.drop(start + 1).takeWhile(inRun)
    return nodes.subList(start, start + 2 + run.indexOfLast(lastConsecutive))
  }
}

/** Lists a function's parameter names from its parameter list. */
class ParameterNames(
  val subnodes: (SyntaxNode) -> Sequence<SyntaxNode>,
  val isNamedParameter: (SyntaxNode) -> Boolean,
  val isIdentifier: (SyntaxNode) -> Boolean,
  val text: (SyntaxNode) -> CharSequence,
) {
  fun list(parameterList: SyntaxNode) = subnodes(parameterList).filter(isNamedParameter)
    .mapNotNull { subnodes(it).firstOrNull(isIdentifier) }.map { text(it).toString() }.toList()
}
