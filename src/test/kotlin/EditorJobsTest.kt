/*
 * Checks the editor jobs that PythonPlugin registers: Python and requirements highlighting,
 * requirements parsing, default folding, import blocks, parameter names, with-statement indents
 * and the test framework schema. Each test loads a fresh host and reads the job it needs from that
 * host's registries. The tests reuse the sample trees and helpers defined in the example file:
 * pythonFile, withStatement, requirementsTokens, highlight and Title. Some tests call the
 * highlighter functions directly, to reach node shapes the sample trees do not contain.
 */
import andel.text.Text
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.psi.StringEscapesTokenTypes.VALID_STRING_ESCAPE_TOKEN
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.descendants
import fleet.com.jetbrains.lang.syntax.leaf
import fleet.com.jetbrains.lang.syntax.node
import fleet.com.jetbrains.python.PyElementTypes.*
import fleet.com.jetbrains.python.PyTokenTypes.*
import fleet.com.jetbrains.python.requirements.RequirementsLanguage
import fleet.com.jetbrains.python.requirements.psi.RequirementsTypes
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.loadPlugin
import fleet.lang.intellij.common.TodoNodeExtender
import fleet.language.python.PythonPlugin
import fleet.language.python.PythonWithStatement
import fleet.language.python.RequirementsFileElementType
import fleet.language.python.pythonId
import fleet.language.python.pythonNodeHighlighter
import fleet.language.python.pythonRequirementsNodeHighlighter
import fleet.python.protocol.TestFramework
import fleet.schema.common.ExactValueSchema
import fleet.schema.common.SchemaDefaultValue
import fleet.schema.common.SchemaDefinitionProvider
import fleet.util.openmap.BoundedOpenMap
import kotlin.reflect.typeOf
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import noria.model.TextStyle
import noria.model.components.editor.HoverableKind.HyperLink

class EditorJobsTest {
  /**
   * Blocks until PythonPlugin.load has run in this scope, then returns the PluginScope holding its
   * registrations.
   */
  private fun host(): PluginScope = runBlocking { loadPlugin(PythonPlugin(), this) }

  /**
   * Builds a leaf and wraps it in parents, innermost first, so style(IDENTIFIER, "x", A, B) gives
   * B(A(x)); the fold's result is dropped and also returns the leaf, which now has its parent
   * chain, to the highlighter; the result is the style name, or null when no style applies.
   */
  private fun style(type: IElementType, text: String = "x", vararg parents: IElementType) =
    leaf(type, text).also { leaf -> parents.fold(leaf) { child, parent -> node(parent, child) } }.let { pythonNodeHighlighter(it)?.name }

  @Test
  fun `python highlighting gives each leaf its style`() {
    // toMap keeps the last style for a repeated text, so "(" is checked against the later of the
    // two parentheses in pythonFile.
    val styles = host().highlight(pythonId, pythonFile).toMap()
    // Only these texts are compared; every expected name gets the "Python." prefix, so "f" must
    // map to "Python.functionDeclaration".
    assertEquals(mapOf("import" to "keyword", "f" to "functionDeclaration", "a" to "parameter", "g" to "functionCall",
                       "1" to "number", "'s'" to "string", "# c" to "comment", "(" to "punctuation").mapValues { "Python.${it.value}" },
                 styles.filterKeys { it in setOf("import", "f", "a", "g", "1", "'s'", "# c", "(") })
  }

  @Test
  fun `identifiers are styled by parent and grandparent, as hyperlinks`() {
    val id = leaf(IDENTIFIER, "x")
    // The node's return value is unused: the call is made only so that id gets TYPE_PARAMETER as
    // its parent.
    node(TYPE_PARAMETER, id)
    // The full TextStyle is compared here, so the hover kind must be HyperLink and not only the
    // name.
    assertEquals(TextStyle("Python.typeParameter", HyperLink), pythonNodeHighlighter(id))
    assertEquals("Python.variable", style(IDENTIFIER, "x", TARGET_EXPRESSION))
    assertEquals("Python.class", style(IDENTIFIER, "x", CLASS_DECLARATION))
    // The grandparent decides when the parent is a REFERENCE_EXPRESSION: a DECORATOR_CALL gives
    // metadata and an ANNOTATION gives typeName.
    assertEquals("Python.metadata", style(IDENTIFIER, "x", REFERENCE_EXPRESSION, DECORATOR_CALL))
    assertEquals("Python.typeName", style(IDENTIFIER, "x", REFERENCE_EXPRESSION, ANNOTATION))
    // A reference whose grandparent is FILE, and a leaf with no parent at all, both fall back to
    // identifier.
    assertEquals("Python.identifier", style(IDENTIFIER, "x", REFERENCE_EXPRESSION, FILE))
    assertEquals("Python.identifier", style(IDENTIFIER))
  }

  @Test
  fun `tokens take the first branch that holds them, and string prefixes tell bytes`() {
    // Prefix cases: "rb'x'" and "B\"x\"" are styled as bytes, while "r'x'" and "f'x'" stay plain
    // strings.
    assertEquals(listOf("stringBinary", "stringBinary", "string", "string"),
                 listOf("rb'x'", "B\"x\"", "r'x'", "f'x'").map { style(SINGLE_QUOTED_STRING, it)?.removePrefix("Python.") })
    // SPACE is the one type with no style, so it maps to null.
    assertEquals(listOf("stringEscape", "boolean", "keyword", "stringFormatItem", "string", "comment", "commentTodo", null),
                 listOf(VALID_STRING_ESCAPE_TOKEN, TRUE_KEYWORD, NONE_KEYWORD, FSTRING_FRAGMENT_START, FSTRING_TEXT, DOCSTRING,
                        TodoNodeExtender.COMMENT_TODO, SPACE).map { style(it)?.removePrefix("Python.") })
  }

  @Test
  fun `requirements tokens are parsed under the file type and their leaves styled`() {
    val host = host()
    val builder = PsiBuilder(requirementsTokens)
    host.parsers.getValue(RequirementsLanguage.INSTANCE).parse(builder)
    val tree = builder.tree()
    // The parser puts everything under one root of the requirements file type.
    assertEquals(RequirementsFileElementType.INSTANCE, tree.type)
    // drop(1) skips the root, because descendants includes the node it starts from; the remaining
    // leaves must repeat the token texts in their original order.
    assertEquals(requirementsTokens.map { it.second }, tree.descendants().drop(1).map { it.text }.toList())
    // Only the first three pairs are checked: "requests", ">=" and "2.0".
    assertEquals(listOf("requests" to "Python.keyword", ">=" to "Python.punctuationOperator", "2.0" to "Python.number"),
                 host.highlight(RequirementsLanguage.INSTANCE, tree).take(3))
    // A URI leaf gets no style.
    assertNull(pythonRequirementsNodeHighlighter(leaf(RequirementsTypes.URI, "https://example.invalid")))
    // An empty token stream still produces a root, and that root is the only node.
    val empty = PsiBuilder(listOf()).also { RequirementsFileElementType.INSTANCE.parse(it) }.tree()
    assertEquals(listOf(RequirementsFileElementType.INSTANCE), empty.descendants().map { it.type }.toList())
  }

  @Test
  fun `imports fold by default and their block ends at a line break`() {
    val host = host()
    assertEquals(listOf(IMPORT_STATEMENT, FROM_IMPORT_STATEMENT), pythonFile.descendants().filter(host.foldedByDefault.getValue(pythonId)).map { it.type }.toList())
    val imports = host.importBlocks.getValue(pythonId)
    // The STATEMENT_BREAK between the two imports belongs to the block.
    assertEquals(listOf("import os", "\n", "from sys import path"), imports.find(pythonFile).map { it.text })
    val importOs = { node(IMPORT_STATEMENT, leaf(IMPORT_KEYWORD, "import"), leaf(IDENTIFIER, " os")) }
    // A LINE_BREAK ends the block, so the second import after it is left out.
    assertEquals(listOf("import os"), imports.find(node(FILE, importOs(), leaf(LINE_BREAK, "\n"), importOs())).map { it.text })
    // A file with no imports gives an empty block.
    assertEquals(listOf(), imports.find(node(FILE, leaf(PASS_KEYWORD, "pass"))))
  }

  @Test
  fun `parameter names are listed from the parameter list`() {
    val names = host().parameterNames.getValue(pythonId)
    assertEquals(listOf("a", "b"), names.list(pythonFile.descendants().first { it.type == PARAMETER_LIST }))
    // Empty brackets give no names.
    assertEquals(listOf(), names.list(node(PARAMETER_LIST, leaf(LPAR, "("), leaf(RPAR, ")"))))
  }

  @Test
  fun `with statement indents its body by one size and its header by the brackets`() {
    val indent = host().indentAspects.getValue(WITH_STATEMENT)
    val (body, header, rpar, lpar) = listOf(STATEMENT_LIST, IDENTIFIER, RPAR, LPAR).map { type -> withStatement.descendants().first { it.type == type } }
    // The expected columns are listed in the same order as the children: the body is indented 4, a
    // null child 4, "test" inside the brackets 8, which is twice the size of 4, and ")" 0.
    assertEquals(listOf(4, 4, 8, 0), listOf(body, null, header, rpar).map {
      indent.indentForChild(withStatement, it, 0, Text(withStatement.text), null, EditorConfigs(4)).column
    })
    // The pairs are expected in this order: "(" is the left bracket, ")" is the right one, "(" is
    // not a right bracket, "test" lies inside the brackets, and ")" does not.
    assertEquals(listOf(true, true, false, true, false), listOf(PythonWithStatement.isLeftBracket(withStatement, lpar),
      PythonWithStatement.isRightBracket(withStatement, rpar), PythonWithStatement.isRightBracket(withStatement, lpar),
      PythonWithStatement.isInsideBrackets(withStatement, header), PythonWithStatement.isInsideBrackets(withStatement, rpar)))
  }

  @Test
  fun `test framework schema allows exactly the frameworks, with the default when there is one`() {
    @Suppress("UNCHECKED_CAST")
    val provider = host().schemaProviders.getValue(TestFramework::class) as SchemaDefinitionProvider<TestFramework>
    // Builds a schema with the given default and the meta Title → "Tests", then casts it to
    // ExactValueSchema.
    val schema = { default: TestFramework? ->
      provider.defineSchema(typeOf<TestFramework>(), SchemaDefaultValue(default), BoundedOpenMap(mapOf(Title to "Tests"))) as ExactValueSchema<*>
    }
    val withDefault = schema(TestFramework.UNITTEST)
    // The allowed values are the enum's titles, not its constant names.
    assertEquals(setOf("pytest", "unittest", "nose"), withDefault.values)
    // The default comes out as the title "unittest", and the meta map passes through unchanged.
    assertEquals<Any?>("unittest" to mapOf(Title to "Tests"), withDefault.defaultValue to withDefault.meta)
    assertTrue("jest" !in withDefault.values)
    // With a null default, the schema's default is also null.
    assertNull(schema(null).defaultValue)
  }
}
