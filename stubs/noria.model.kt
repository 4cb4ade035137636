// Stand-in for the host editor's UI model (noria.model), not the real thing: editor styles named
// after the scheme's properties, triggers and lookups.
package noria.model

import kotlin.reflect.KProperty
import noria.model.components.editor.HoverableKind

data class TextStyle(val name: String, val hoverableKind: HoverableKind? = null)

/** A language's editor styles; each is named after its property. */
class EditorSchemeGenerator(private val language: String) {
  operator fun getValue(scheme: EditorSchemeGenerator, property: KProperty<*>) = TextStyle("$language.${property.name}")

  val keyword by this
  val identifier by this
  val `class` by this
  val typeParameter by this
  val parameter by this
  val variable by this
  val functionDeclaration by this
  val functionCall by this
  val metadata by this
  val typeName by this
  val string by this
  val stringBinary by this
  val stringEscape by this
  val stringFormatItem by this
  val boolean by this
  val number by this
  val comment by this
  val commentTodo by this
  val constant by this
  val punctuation by this
  val punctuationOperator by this
}

data class Trigger(val id: String)

class LookupScope
