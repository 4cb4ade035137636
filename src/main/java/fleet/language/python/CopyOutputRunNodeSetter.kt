/*
 * Initializer for a new copy-output entity that links it to the run node given at construction.
 */
package fleet.language.python

import fleet.common.debug.DebugConsoleCopyOutputEntity
import fleet.common.run.api.RunNodeEntity

internal class CopyOutputRunNodeSetter(private val runNodeEntity: RunNodeEntity) :
  Function1<DebugConsoleCopyOutputEntity, Unit> {
  override fun invoke(copyOutputEntity: DebugConsoleCopyOutputEntity) {
    copyOutputEntity.runNodeEntity = runNodeEntity
  }
}
