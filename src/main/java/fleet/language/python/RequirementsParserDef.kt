/*
 * Exposes requirements parsing through PsiParser, building every tree under the shared
 * RequirementsFileElementType.INSTANCE root.
 */
package fleet.language.python

import fleet.com.intellij.lang.PsiBuilder
import fleet.com.jetbrains.python.requirements.psi.parser.RequirementsParser
import fleet.lang.intellij.common.PsiParser

internal class RequirementsParserDef : PsiParser {
  override fun parse(builder: PsiBuilder) {
    parser.parseLight(RequirementsFileElementType.INSTANCE, builder)
  }

  /**
   * One parser instance serves every parse call.
   */
  private val parser = RequirementsParser()
}
