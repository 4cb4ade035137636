/*
 * Backs PythonConsoleEntity with database attributes. The schema class holds one Attribute handle
 * per property and, as an EntityFactory, creates an impl for a given eid. Each impl property reads
 * with RTget and writes with RTset through the matching handle, so the impl stores no values
 * itself. Typed getters cast what they read, so a stored value of another type throws.
 */
package fleet.language.python

import com.jetbrains.rhizomedb.impl.Attribute
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.RunNodeEntity

/**
 * Every attribute handle of the PythonConsoleEntity schema; it makes the generated impl.
 */
class PythonConsoleEntityGeneratedSchema(
  val activeFrameAttr: Attribute,
  val lastNoteAttr: Attribute,
  val promptDocumentAttr: Attribute,
  val promptScratchDocumentAttr: Attribute,
  val runNodeEntityAttr: Attribute,
  val variableFilterAttr: Attribute,
  val notebookIdAttr: Attribute,
  val projectRootAttr: Attribute,
) : EntityFactory {
  /**
   * Marks every impl it creates as initialized, and all of them share this one schema's handles.
   */
  override fun create(eid: Int) = PythonConsoleEntityGeneratedImpl(eid, true, this)
}

// <editor-fold desc="Generated Impl">
class PythonConsoleEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: PythonConsoleEntityGeneratedSchema) : BaseEntity(eid, PythonConsoleEntity::class, initialized), PythonConsoleEntity {
  /**
   * The four properties inherited from NotebookEntity are typed Any?, so their getters need no
   * cast.
   */
  override var activeFrame: Any?
    get() = RTget(this, entitySchema.activeFrameAttr)
    set(value) {
      RTset(this, entitySchema.activeFrameAttr, value)
    }

  override var lastNote: Any?
    get() = RTget(this, entitySchema.lastNoteAttr)
    set(value) {
      RTset(this, entitySchema.lastNoteAttr, value)
    }

  override var promptDocument: Any?
    get() = RTget(this, entitySchema.promptDocumentAttr)
    set(value) {
      RTset(this, entitySchema.promptDocumentAttr, value)
    }

  override var promptScratchDocument: Any?
    get() = RTget(this, entitySchema.promptScratchDocumentAttr)
    set(value) {
      RTset(this, entitySchema.promptScratchDocumentAttr, value)
    }

  /**
   * A bound REPL console is expected to hold its run here.
   */
  override var runNodeEntity: RunNodeEntity?
    get() = RTget(this, entitySchema.runNodeEntityAttr) as RunNodeEntity?
    set(value) {
      RTset(this, entitySchema.runNodeEntityAttr, value)
    }

  override var variableFilter: String?
    get() = RTget(this, entitySchema.variableFilterAttr) as String?
    set(value) {
      RTset(this, entitySchema.variableFilterAttr, value)
    }

  /**
   * Tests set this to PythonConsoleNotebookId built from the bound run's eid.
   */
  override var notebookId: PythonConsoleNotebookId?
    get() = RTget(this, entitySchema.notebookIdAttr) as PythonConsoleNotebookId?
    set(value) {
      RTset(this, entitySchema.notebookIdAttr, value)
    }

  /**
   * The REPL view sets this when it creates the console.
   */
  override var projectRoot: SharedProjectRootEntity?
    get() = RTget(this, entitySchema.projectRootAttr) as SharedProjectRootEntity?
    set(value) {
      RTset(this, entitySchema.projectRootAttr, value)
    }

}
// </editor-fold>
