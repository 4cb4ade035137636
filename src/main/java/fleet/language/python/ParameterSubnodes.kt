/*
 * Function object that returns the child nodes of a given syntax node as a sequence.
 */
package fleet.language.python

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children

import kotlin.sequences.Sequence

internal object ParameterSubnodes : (SyntaxNode) -> Sequence<SyntaxNode> {
  override fun invoke(node: SyntaxNode) = node.children()
}
