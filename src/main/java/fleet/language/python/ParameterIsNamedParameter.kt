/*
 * Predicate that is true only for syntax nodes whose element type is a named parameter.
 */
package fleet.language.python

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.python.PyElementTypes

internal object ParameterIsNamedParameter : (SyntaxNode) -> Boolean {
  override fun invoke(node: SyntaxNode) = node.type == PyElementTypes.NAMED_PARAMETER
}
