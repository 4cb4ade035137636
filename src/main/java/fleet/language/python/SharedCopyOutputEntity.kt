/*
 * Change that creates, in shared scope, a copy-output entity for a run node, with construction
 * delegated to CreateCopyOutputEntity.
 */
package fleet.language.python

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.debug.DebugConsoleCopyOutputEntity
import fleet.common.run.api.RunNodeEntity
import fleet.kernel.shared

internal class SharedCopyOutputEntity(private val runNodeEntity: RunNodeEntity) :
  Function1<ChangeScope, DebugConsoleCopyOutputEntity> {
  override fun invoke(changeScope: ChangeScope): DebugConsoleCopyOutputEntity {
    // The created entity is returned as the change's result.
    return changeScope.shared(CreateCopyOutputEntity(runNodeEntity))
  }
}
