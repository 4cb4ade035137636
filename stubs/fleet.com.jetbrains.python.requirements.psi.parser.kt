// Stand-in for the host editor's requirements-file parser (fleet.com.jetbrains.python.requirements.psi.parser),
// not the real thing: it puts every token of the builder as a leaf under the root.
package fleet.com.jetbrains.python.requirements.psi.parser

import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.psi.tree.IElementType

class RequirementsParser {
  fun parseLight(root: IElementType, builder: PsiBuilder) {
    val marker = builder.mark()
    while (!builder.eof()) builder.advanceLexer()
    marker.done(root)
  }
}
