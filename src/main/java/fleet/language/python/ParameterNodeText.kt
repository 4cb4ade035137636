/*
 * Function object that maps a syntax node to its source text.
 */
package fleet.language.python

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object ParameterNodeText : (SyntaxNode) -> CharSequence {
  override fun invoke(node: SyntaxNode): CharSequence = node.text
}
