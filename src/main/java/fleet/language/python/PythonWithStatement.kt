/*
 * Supplies indentation and bracket queries for Python with-statement nodes. Children inside the
 * header get their indent from a parenthesised list-like helper, and later children get one indent
 * level from the editor config. The header is everything before the statement break or statement
 * list. The bracket checks forward to the same helper, so indent and bracket answers agree on the
 * header's parentheses.
 */
package fleet.language.python

import andel.text.Text
import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.python.PyElementTypes
import fleet.com.jetbrains.python.PyTokenTypes
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.indentSize
import fleet.frontend.lang.Indent
import fleet.frontend.lang.NodeIndentAspect

public object PythonWithStatement : NodeIndentAspect, PythonBracketsOwner, PyFoldableNode {
  private val headerIndentAspect = PythonListLikeNode(PyTokenTypes.LPAR to PyTokenTypes.RPAR, mergeToOneString = false)
  override val showGuide: Boolean = true
  override fun indentForChild(parent: SyntaxNode, child: SyntaxNode?, lineStart: Long, text: Text, path: FileAddress?, editorConfig: EditorConfigs): Indent {
    // The header ends at the first statement break or statement list child, and first throws
    // NoSuchElementException if neither is present.
    val headerEnd = parent.children().first { it.type == PyTokenTypes.STATEMENT_BREAK || it.type == PyElementTypes.STATEMENT_LIST }
    // A null child, such as one on an empty line, takes the body branch.
    return if (child != null && child.startOffset < headerEnd.startOffset) { // inside the header, e.g:
      // with (
      //         test
      // ):
      // on enter there we need to produce smart indent, so we need to delegate this case to the PythonListLikeNode
      headerIndentAspect.indentForChild(parent, child, lineStart, text, path, editorConfig)
    }
    else {
      Indent.createIndent(editorConfig, path, parent, text, editorConfig.indentSize(path))
    }
  }

  override fun isInsideBrackets(bracketsOwner: SyntaxNode, child: SyntaxNode): Boolean {
    return headerIndentAspect.isInsideBrackets(bracketsOwner, child)
  }

  override fun isLeftBracket(bracketsOwner: SyntaxNode, child: SyntaxNode): Boolean {
    return headerIndentAspect.isLeftBracket(bracketsOwner, child)
  }

  override fun isRightBracket(bracketsOwner: SyntaxNode, child: SyntaxNode): Boolean {
    return headerIndentAspect.isRightBracket(bracketsOwner, child)
  }
}
