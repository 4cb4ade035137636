package fleet.language.python

import fleet.com.jetbrains.lang.syntax.SyntaxNode

/**
 * A node whose children may stand inside its brackets.
 */
interface PythonBracketsOwner {
  /**
   * True when the child stands between the owner's opening and closing brackets.
   */
  fun isInsideBrackets(bracketsOwner: SyntaxNode, child: SyntaxNode): Boolean
  fun isLeftBracket(bracketsOwner: SyntaxNode, child: SyntaxNode): Boolean
  fun isRightBracket(bracketsOwner: SyntaxNode, child: SyntaxNode): Boolean
}

/**
 * A Python node that the editor can fold.
 */
interface PyFoldableNode
