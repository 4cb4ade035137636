/*
 * Predicate that is true only when a syntax node's type is the Python identifier token.
 */
package fleet.language.python

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.python.PyTokenTypes

internal object ParameterIsIdentifier : (SyntaxNode) -> Boolean {
  override fun invoke(node: SyntaxNode) = node.type == PyTokenTypes.IDENTIFIER
}
