/*
 * Condition polled by InitializeReplRun that yields a sequential run node's first child, or null
 * while it has none.
 */
package fleet.language.python

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.SequentialRunNodeEntity

internal class FirstRunNodeOrNull(private val oldRunNodeEntity: RunNodeEntity) :
  Function0<RunNodeEntity?> {
  override fun invoke() = (oldRunNodeEntity as SequentialRunNodeEntity).nodes.firstOrNull()
}
