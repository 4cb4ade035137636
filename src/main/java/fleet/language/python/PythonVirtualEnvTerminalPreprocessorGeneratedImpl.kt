/*
 * Database-backed implementation of the preprocessor entity: order has no field and is read and
 * written through RTget and RTset on the schema's orderAttr, so its value lives in the entity
 * store.
 */
package fleet.language.python

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

// <editor-fold desc="Generated Impl">
class PythonVirtualEnvTerminalPreprocessorGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: PythonVirtualEnvTerminalPreprocessorGeneratedSchema) : BaseEntity(eid, PythonVirtualEnvTerminalPreprocessor::class, initialized), PythonVirtualEnvTerminalPreprocessor {
  override var order: Int?
    get() = RTget(this, entitySchema.orderAttr) as Int?
    set(value) {
      RTset(this, entitySchema.orderAttr, value)
    }

}
// </editor-fold>
