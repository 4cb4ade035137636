// Stand-in for the host editor's entity database internals (com.jetbrains.rhizomedb.impl), not the
// real thing: schema building and attribute access over the in-memory store.
package com.jetbrains.rhizomedb.impl

import com.jetbrains.rhizomedb.Db
import com.jetbrains.rhizomedb.LegacyEntity
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

class Attribute(val name: String, val schema: RTSchemaConstructor) {
  override fun toString() = name
}

data class RTSchemaConstructor(
  val isCardinalityOne: Boolean = false,
  val isComposition: Boolean = false,
  val isOrdered: Boolean = false,
  val isScalar: Boolean = false,
  val isRequired: Boolean = false,
  val isIndexed: Boolean = false,
  val isUnique: Boolean = false,
  val isTransactor: Boolean = false,
)

fun interface EntityFactory {
  fun create(eid: Int): LegacyEntity
}

interface SchemaRegistrar {
  fun SchemaBuilder.registerSchema(): EntityFactory?
}

class SchemaBuilder {
  internal val superclasses = mutableListOf<KClass<*>>()
}

abstract class BaseEntity(override val eid: Int, entityClass: KClass<*>, initialized: Boolean) : LegacyEntity

fun SchemaBuilder.RTsuperclass(superclass: KClass<*>) {
  superclasses += superclass
}

fun SchemaBuilder.RTfindAttribute(property: KProperty<*>): Attribute? = Db.attributes[property]

fun SchemaBuilder.RTaddPropertyToAttribute(attribute: Attribute, property: KProperty<*>) {
  Db.attributes[property] = attribute
}

fun SchemaBuilder.RTdeclareAttribute(property: KProperty<*>, name: String, schema: RTSchemaConstructor) =
  Attribute(name, schema).also { Db.attributes[property] = it }

fun RTget(entity: LegacyEntity, attribute: Attribute): Any? = Db.values[entity.eid to attribute]

fun RTset(entity: LegacyEntity, attribute: Attribute, value: Any?) {
  if (value == null) Db.values.remove(entity.eid to attribute) else Db.values[entity.eid to attribute] = value
  Db.changed()
}
