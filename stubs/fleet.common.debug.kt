// Stand-in for the host editor's debugger entities (fleet.common.debug), not the real thing.
package fleet.common.debug

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.common.run.api.RunNodeEntity

/** The breakpoint a debug session stands at; the stand-in's carries nothing. */
class DebugBreakpointEntity

/** Lets the debug console copy the output of a run. */
interface DebugConsoleCopyOutputEntity : LegacyEntity {
  var runNodeEntity: RunNodeEntity
}

object DebugConsoleCopyOutputEntityRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DebugConsoleCopyOutputEntity::class)
    val runNodeEntityAttr = RTdeclareAttribute(DebugConsoleCopyOutputEntity::runNodeEntity, "DebugConsoleCopyOutputEntity/runNodeEntity", RTSchemaConstructor())
    return EntityFactory { eid ->
      object : BaseEntity(eid, DebugConsoleCopyOutputEntity::class, true), DebugConsoleCopyOutputEntity {
        override var runNodeEntity
          get() = RTget(this, runNodeEntityAttr) as RunNodeEntity
          set(value) = RTset(this, runNodeEntityAttr, value)
      }
    }
  }
}
