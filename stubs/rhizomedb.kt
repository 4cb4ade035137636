// Stand-in for the host editor's entity database (com.jetbrains.rhizomedb), not the real thing:
// an in-memory store of entities and their attribute values, enough for the plug-in to run.
package com.jetbrains.rhizomedb

import com.jetbrains.rhizomedb.impl.Attribute
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.reflect.KClass
import kotlin.reflect.KProperty
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

interface LegacyEntity {
  val eid: Int
}

/** Marks an entity type whose implementation is generated. */
annotation class GeneratedImpl

/** What a change runs in: entities are made here through their registered factory. */
open class ChangeScope {
  fun <T : Any> new(entityClass: KClass<T>, init: T.() -> Unit): T {
    val (factory, types) = Db.factories.getValue(entityClass)
    val entity = factory.create(Db.newEid())
    Db.entities[entity.eid] = entity to types
    return entityClass.java.cast(entity).apply(init).also { Db.changed() }
  }
}

/** The database: attributes by the properties bound to them, factories and entities with their types. */
object Db {
  internal val attributes = ConcurrentHashMap<KProperty<*>, Attribute>()
  internal val factories = ConcurrentHashMap<KClass<*>, Pair<EntityFactory, List<KClass<*>>>>()
  internal val entities = ConcurrentHashMap<Int, Pair<LegacyEntity, List<KClass<*>>>>()
  internal val values = ConcurrentHashMap<Pair<Int, Attribute>, Any>()
  internal val disposeHooks = ConcurrentHashMap<Int, MutableList<() -> Unit>>()
  private val lastEid = AtomicInteger()

  /** Moves on at every change, so waiting conditions are checked again. */
  val version = MutableStateFlow(0L)

  fun newEid() = lastEid.incrementAndGet()

  fun changed() = version.update { it + 1 }

  fun clear() = listOf(attributes, factories, entities, values, disposeHooks).forEach { it.clear() }
}

/** Runs the registrar; the last superclass it names is the type its factory, if any, makes. */
fun register(registrar: SchemaRegistrar) {
  val builder = SchemaBuilder()
  val factory = with(registrar) { builder.registerSchema() } ?: return
  Db.factories[builder.superclasses.last()] = factory to builder.superclasses.toList()
}

/** Every entity registered with this type among its superclasses. */
fun <T : Any> entities(type: KClass<T>): List<T> =
  Db.entities.values.filter { type in it.second }.map { type.java.cast(it.first) }

fun LegacyEntity.exists() = Db.entities.containsKey(eid)

/** Removes the entity and its values, then runs its dispose hooks. */
fun LegacyEntity.delete() {
  Db.entities.remove(eid)
  Db.values.keys.removeIf { it.first == eid }
  Db.disposeHooks.remove(eid)?.forEach { it() }
  Db.changed()
}
