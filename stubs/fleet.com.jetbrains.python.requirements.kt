// Stand-in for the host editor's requirements-file language (fleet.com.jetbrains.python.requirements), not the real thing.
package fleet.com.jetbrains.python.requirements

import fleet.com.intellij.lang.Language

class RequirementsLanguage private constructor() : Language("Requirements") {
  companion object {
    val INSTANCE = RequirementsLanguage()
  }
}
