/*
 * Registers the preprocessor's entity schema by declaring LegacyEntity, RunTerminalPreprocessor
 * and the preprocessor as supertypes, then linking the preprocessor's order property to the
 * attribute already found for RunTerminalPreprocessor.order.
 */
package fleet.language.python

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.frontend.run.api.terminal.RunTerminalPreprocessor

// Registrar for Entity Schema for the fleet.language.python.PythonVirtualEnvTerminalPreprocessor
object PythonVirtualEnvTerminalPreprocessorGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(RunTerminalPreprocessor::class)
    RTsuperclass(PythonVirtualEnvTerminalPreprocessor::class)
    RTfindAttribute(RunTerminalPreprocessor::order)?.also {
      RTaddPropertyToAttribute(it, PythonVirtualEnvTerminalPreprocessor::order)
    }
    // The !! makes registration fail unless RunTerminalPreprocessor's order attribute can already
    // be found at this point.
    return PythonVirtualEnvTerminalPreprocessorGeneratedSchema(RTfindAttribute(RunTerminalPreprocessor::order)!!)
  }
}
