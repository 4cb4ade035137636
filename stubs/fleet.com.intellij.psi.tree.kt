// Stand-in for the host editor's element types (fleet.com.intellij.psi.tree), not the real thing.
package fleet.com.intellij.psi.tree

import fleet.com.intellij.lang.Language
import fleet.com.intellij.lang.PsiBuilder

interface IElementType

class TokenSet(private val types: Set<IElementType>) {
  operator fun contains(type: IElementType) = type in types

  companion object {
    fun create(vararg types: IElementType) = TokenSet(types.toSet())
  }
}

/** The type of a file's root; it parses the file's tokens. */
abstract class IFileElementType(val language: Language) : IElementType {
  abstract fun parse(builder: PsiBuilder)
}
