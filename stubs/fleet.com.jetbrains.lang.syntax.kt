// Stand-in for the host editor's syntax trees (fleet.com.jetbrains.lang.syntax), not the real
// thing: trees built from nested nodes, with text and offsets computed from the leaves.
package fleet.com.jetbrains.lang.syntax

import fleet.com.intellij.psi.tree.IElementType

class SyntaxNode(val type: IElementType, private val leafText: String = "", private val nodes: List<SyntaxNode> = emptyList()) {
  private var parent: SyntaxNode? = null

  init {
    nodes.forEach { it.parent = this }
  }

  val text: String get() = if (nodes.isEmpty()) leafText else nodes.joinToString("") { it.text }

  val startOffset: Int get() = parent?.let { p -> p.startOffset + p.nodes.takeWhile { it !== this }.sumOf { it.text.length } } ?: 0

  fun parent() = parent

  fun lastChild() = nodes.lastOrNull()

  internal fun nodes() = nodes.asSequence()
}

fun SyntaxNode.children() = nodes()

/** The node and every node below it, parents first. */
fun SyntaxNode.descendants(): Sequence<SyntaxNode> = sequenceOf(this) + children().flatMap { it.descendants() }

fun node(type: IElementType, vararg children: SyntaxNode) = SyntaxNode(type, nodes = children.toList())

fun leaf(type: IElementType, text: String) = SyntaxNode(type, text)
