/*
 * Condition that InitializeReplRun waits on, true once the run node's status is terminal.
 */
package fleet.language.python

import fleet.common.run.api.RunNodeEntity

internal class IsRunNodeTerminal(private val runNodeEntity: RunNodeEntity) :
  Function0<Boolean> {
  override fun invoke() = runNodeEntity.status.terminal
}
