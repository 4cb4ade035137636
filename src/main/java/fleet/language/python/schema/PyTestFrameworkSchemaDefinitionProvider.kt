/*
 * Describes TestFramework values as a string schema whose builder returns the string forms of
 * every TestFramework entry, adding the incoming default and metadata.
 */
package fleet.language.python.schema

import fleet.python.protocol.TestFramework
import fleet.schema.common.ExactValueSchema
import fleet.schema.common.Schema
import fleet.schema.common.SchemaDefaultValue
import fleet.schema.common.SchemaDefinitionProvider
import fleet.util.openmap.BoundedOpenMap
import kotlin.reflect.KType

internal object PyTestFrameworkSchemaDefinitionProvider : SchemaDefinitionProvider<TestFramework> {
  override fun defineSchema(
    dataType: KType,
    defaultValue: SchemaDefaultValue<TestFramework>,
    meta: BoundedOpenMap<Schema.Meta, Any?>
  ): Schema = ExactValueSchema(String::class) {
    if (defaultValue.isExists) {
      setDefaultValue(defaultValue.value.toString())
    }
    addMeta(meta)
    // The lambda's last expression is its result; this set holds each entry's toString form, which
    // is also how the default value is written above.
    TestFramework.entries.map { it.toString() }.toSet()
  }
}
