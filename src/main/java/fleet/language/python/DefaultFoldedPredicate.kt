/*
 * Predicate that returns true for plain import and from-import statement nodes, and false for
 * every other node type.
 */
package fleet.language.python

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.python.PyElementTypes

internal object DefaultFoldedPredicate: (SyntaxNode) -> Boolean {
  override fun invoke(node: SyntaxNode): Boolean =
    when (node.type) {
      // Both import forms match, so a run mixing the two kinds is treated alike.
      PyElementTypes.IMPORT_STATEMENT, PyElementTypes.FROM_IMPORT_STATEMENT -> true
      else -> false
    }
}
