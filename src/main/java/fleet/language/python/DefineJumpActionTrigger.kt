/*
 * Sets the JumpToPythonRepl action id as the jump action's trigger, as used by
 * DefaultLocationInit.
 */
package fleet.language.python

import fleet.frontend.navigation.ToolActionBuilder

internal object DefineJumpActionTrigger : Function1<ToolActionBuilder, Unit> {
  override fun invoke(toolActionBuilder: ToolActionBuilder) {
    toolActionBuilder.trigger(PythonActionId.JumpToPythonRepl.id)
  }
}
