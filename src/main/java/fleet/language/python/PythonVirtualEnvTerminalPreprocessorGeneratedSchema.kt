package fleet.language.python

import com.jetbrains.rhizomedb.impl.Attribute
import com.jetbrains.rhizomedb.impl.EntityFactory

/**
 * The order attribute handle of the PythonVirtualEnvTerminalPreprocessor schema; it makes the
 * generated impl.
 */
class PythonVirtualEnvTerminalPreprocessorGeneratedSchema(val orderAttr: Attribute) : EntityFactory {
  /**
   * Every entity it makes starts initialized and reads its order through orderAttr.
   */
  override fun create(eid: Int) = PythonVirtualEnvTerminalPreprocessorGeneratedImpl(eid, true, this)
}
