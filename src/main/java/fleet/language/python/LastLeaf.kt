/*
 * Function object that returns a syntax node's lastChild() result.
 */
package fleet.language.python

import fleet.com.jetbrains.lang.syntax.SyntaxNode

private object LastLeaf : (SyntaxNode) -> SyntaxNode? {
    override fun invoke(node: SyntaxNode): SyntaxNode? =
        node.lastChild()
}
