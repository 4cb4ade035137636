/*
 * Accepts every syntax node except Python line-break tokens.
 */
package fleet.language.python

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.python.PyTokenTypes

internal object LastConsecutiveNonLineBreakPredicate : (SyntaxNode) -> Boolean {
  override fun invoke(node: SyntaxNode): Boolean {
    // Any other type, including non-token nodes, counts as a match.
    return node.type != PyTokenTypes.LINE_BREAK
  }
}
