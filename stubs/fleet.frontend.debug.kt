// Stand-in for the host editor's debug view (fleet.frontend.debug), not the real thing: notebook
// entities and the process selected in the view.
package fleet.frontend.debug

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.common.run.api.RunNodeEntity

/** A console the debug view shows beside a run. */
interface NotebookEntity : LegacyEntity {
  var activeFrame: Any?
  var lastNote: Any?
  var promptDocument: Any?
  var promptScratchDocument: Any?
  var runNodeEntity: RunNodeEntity?
  var variableFilter: String?
}

object NotebookEntityRegistrar : SchemaRegistrar {
  /** Declares the attributes only: a notebook is made as one of its subtypes. */
  override fun SchemaBuilder.registerSchema(): EntityFactory? {
    listOf(NotebookEntity::activeFrame, NotebookEntity::lastNote, NotebookEntity::promptDocument,
           NotebookEntity::promptScratchDocument, NotebookEntity::runNodeEntity, NotebookEntity::variableFilter)
      .forEach { RTdeclareAttribute(it, "NotebookEntity/${it.name}", RTSchemaConstructor()) }
    return null
  }
}

/** The process the debug view shows. */
var selectedProcess: RunNodeEntity? = null

suspend fun RunNodeEntity.selectProcessInDebugView() {
  selectedProcess = this
}
