package fleet.language.python

import andel.text.Text
import fleet.api.FileAddress
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.indentSize
import fleet.frontend.lang.Indent
import fleet.frontend.lang.NodeIndentAspect

/**
 * Indents a list in brackets: a child inside them takes a continuation indent (twice the indent
 * size) unless the list merges to one string; the brackets and what stands outside them keep the
 * owner's indent.
 */
internal class PythonListLikeNode(private val brackets: Pair<IElementType, IElementType>, private val mergeToOneString: Boolean) :
  NodeIndentAspect, PythonBracketsOwner {
  override val showGuide: Boolean = false
  override fun indentForChild(parent: SyntaxNode, child: SyntaxNode?, lineStart: Long, text: Text, path: FileAddress?, editorConfig: EditorConfigs): Indent {
    // A null child, a list that merges to one string, or a child outside the brackets gets the
    // owner's indent alone.
    val inside = child != null && !mergeToOneString && isInsideBrackets(parent, child)
    // With an indent size of 4, a child inside the brackets gets the owner's indent plus 8.
    return Indent.createIndent(editorConfig, path, parent, text, if (inside) 2 * editorConfig.indentSize(path) else 0)
  }

  override fun isInsideBrackets(bracketsOwner: SyntaxNode, child: SyntaxNode): Boolean {
    // Without an opening bracket, nothing counts as inside.
    val left = bracketsOwner.children().firstOrNull { isLeftBracket(bracketsOwner, it) } ?: return false
    // An unclosed list counts everything after its opening bracket as inside.
    val right = bracketsOwner.children().firstOrNull { isRightBracket(bracketsOwner, it) }
    // The comparisons are strict, so the brackets themselves are never inside. Only start offsets
    // are compared.
    return child.startOffset > left.startOffset && (right == null || child.startOffset < right.startOffset)
  }

  override fun isLeftBracket(bracketsOwner: SyntaxNode, child: SyntaxNode) = child.type == brackets.first

  override fun isRightBracket(bracketsOwner: SyntaxNode, child: SyntaxNode) = child.type == brackets.second
}
