/*
 * Change that records the started run node on the Python console.
 */
package fleet.language.python

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.run.api.RunNodeEntity

internal class SetRunNodeEntityChange(private val pythonConsoleEntity: PythonConsoleEntity, private val runNodeEntity: RunNodeEntity) :
  Function1<ChangeScope, Unit> {
  override fun invoke(changeScope: ChangeScope) {
    pythonConsoleEntity.runNodeEntity = runNodeEntity
    // The notebook id is derived from the run node's entity id, so it changes whenever the console
    // gets a different run node.
    pythonConsoleEntity.notebookId = PythonConsoleNotebookId(runNodeEntity.eid)
  }
}
