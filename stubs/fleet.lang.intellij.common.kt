// Stand-in for the host editor's language glue (fleet.lang.intellij.common), not the real thing.
package fleet.lang.intellij.common

import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.psi.tree.IElementType

interface PsiParser {
  fun parse(builder: PsiBuilder)
}

object TodoNodeExtender {
  /** A comment that the host found to hold a TODO. */
  object COMMENT_TODO : IElementType
}
