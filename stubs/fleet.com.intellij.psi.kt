// Stand-in for the host editor's string escape tokens (fleet.com.intellij.psi), not the real thing.
package fleet.com.intellij.psi

import fleet.com.intellij.psi.tree.IElementType

enum class StringEscapesTokenTypes : IElementType { VALID_STRING_ESCAPE_TOKEN }
