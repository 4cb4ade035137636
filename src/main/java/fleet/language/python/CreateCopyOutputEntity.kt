/*
 * Creates a debug console copy-output entity in shared change scope and points it at the captured
 * run node.
 */
package fleet.language.python

import fleet.common.debug.DebugConsoleCopyOutputEntity
import fleet.common.run.api.RunNodeEntity
import fleet.kernel.SharedChangeScope

internal class CreateCopyOutputEntity(private val runNodeEntity: RunNodeEntity) :
  Function1<SharedChangeScope, DebugConsoleCopyOutputEntity> {
  /**
   * The qualified this@ reference is needed because, inside the builder block, this is the new
   * entity.
   */
  override fun invoke(sharedChangeScope: SharedChangeScope): DebugConsoleCopyOutputEntity = sharedChangeScope.new(DebugConsoleCopyOutputEntity::class) { CopyOutputRunNodeSetter(this@CreateCopyOutputEntity.runNodeEntity)(this) }
}
