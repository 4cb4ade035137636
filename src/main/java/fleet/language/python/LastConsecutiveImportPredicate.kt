/*
 * Accepts a syntax node exactly when its type is an import or from-import statement.
 */
package fleet.language.python

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.python.PyElementTypes

internal object LastConsecutiveImportPredicate : (SyntaxNode) -> Boolean {
  /**
   * Same check as FirstImportPredicate; nothing here inspects neighbouring nodes.
   */
  override fun invoke(node: SyntaxNode): Boolean =
    node.type == PyElementTypes.IMPORT_STATEMENT || node.type == PyElementTypes.FROM_IMPORT_STATEMENT
}
