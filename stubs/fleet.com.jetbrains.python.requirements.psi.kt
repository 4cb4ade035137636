// Stand-in for the host editor's requirements-file tokens (fleet.com.jetbrains.python.requirements.psi), not the real thing.
package fleet.com.jetbrains.python.requirements.psi

import fleet.com.intellij.psi.tree.IElementType

enum class RequirementsTypes : IElementType {
  COMMENT, IDENTIFIER, REFER, CONSTRAINT, ENV_VAR, ENV_VARIABLE, VERSION, VERSION_CMP, AT, PYTHON_STR,
  PYTHON_STR_C, URI, SEMICOLON,
}
