// Stand-in for the host editor's parsing (fleet.com.intellij.lang), not the real thing: languages,
// and a builder over a token list that builds a tree from the markers a parser sets.
package fleet.com.intellij.lang

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode

open class Language(val name: String) {
  override fun toString() = name
}

class PsiBuilder(private val tokens: List<Pair<IElementType, String>>) {
  private var position = 0
  private val done = mutableListOf<Triple<Int, Int, IElementType>>()

  fun eof() = position == tokens.size

  fun advanceLexer() {
    position++
  }

  fun mark() = Marker(position)

  inner class Marker(private val start: Int) {
    /** Closes the marker: the tokens since it was set become a node of this type. */
    fun done(type: IElementType) {
      done += Triple(start, position, type)
    }
  }

  /** The tree of the markers done, outermost first; tokens that no inner marker covers are leaves. */
  fun tree(): SyntaxNode {
    val markers = ArrayDeque(done.sortedWith(compareBy({ it.first }, { -it.second })))
    fun build(marker: Triple<Int, Int, IElementType>): SyntaxNode {
      val children = mutableListOf<SyntaxNode>()
      var i = marker.first
      while (true) {
        val inner = markers.firstOrNull()?.takeIf { it.second <= marker.second }
        while (i < (inner?.first ?: marker.second)) tokens[i++].let { children += SyntaxNode(it.first, it.second) }
        if (inner == null) return SyntaxNode(marker.third, nodes = children)
        markers.removeFirst()
        children += build(inner)
        i = inner.second
      }
    }
    return build(markers.removeFirst())
  }
}
