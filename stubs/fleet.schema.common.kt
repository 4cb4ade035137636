// Stand-in for the host editor's settings schemas (fleet.schema.common), not the real thing.
package fleet.schema.common

import fleet.util.openmap.BoundedOpenMap
import kotlin.reflect.KClass
import kotlin.reflect.KType

interface Schema {
  interface Meta
}

/** A schema that allows exactly the values its builder returns. */
class ExactValueSchema<T : Any>(val type: KClass<T>, build: ExactValueSchema<T>.() -> Set<T>) : Schema {
  var defaultValue: T? = null
    private set
  val meta = mutableMapOf<Schema.Meta, Any?>()
  val values = build()

  fun setDefaultValue(value: T) {
    defaultValue = value
  }

  fun addMeta(meta: BoundedOpenMap<Schema.Meta, Any?>) {
    this.meta += meta.map
  }

  fun allows(value: T) = value in values
}

class SchemaDefaultValue<T>(private val default: T?) {
  val isExists get() = default != null

  val value: T get() = default!!
}

interface SchemaDefinitionProvider<T> {
  fun defineSchema(dataType: KType, defaultValue: SchemaDefaultValue<T>, meta: BoundedOpenMap<Schema.Meta, Any?>): Schema
}
