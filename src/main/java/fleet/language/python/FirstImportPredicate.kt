/*
 * Matches a syntax node when its type is either kind of Python import statement.
 */
package fleet.language.python

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.python.PyElementTypes

internal object FirstImportPredicate : (SyntaxNode) -> Boolean {
  override fun invoke(node: SyntaxNode): Boolean {
    // Only the node's own type is checked; its children and neighbours are never looked at.
    return node.type == PyElementTypes.IMPORT_STATEMENT || node.type == PyElementTypes.FROM_IMPORT_STATEMENT
  }
}
