/*
 * Declares the root element type for requirements files. Its parse runs a fresh RequirementsParser
 * in light mode with this type as root, and INSTANCE binds it to RequirementsLanguage.INSTANCE for
 * shared use.
 */
package fleet.language.python

import fleet.com.intellij.lang.Language
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.psi.tree.IFileElementType
import fleet.com.jetbrains.python.requirements.RequirementsLanguage
import fleet.com.jetbrains.python.requirements.psi.parser.RequirementsParser

internal class RequirementsFileElementType(language: Language) : IFileElementType(language) {
  override fun parse(builder: PsiBuilder) {
    RequirementsParser().parseLight(this, builder)
  }

  companion object {
    val INSTANCE = RequirementsFileElementType(RequirementsLanguage.INSTANCE)
  }
}
