/*
 * Maps Python and requirements-file syntax nodes to color styles from one shared editor scheme,
 * returning null for nodes left uncolored. In each highlighter the first matching branch wins, so
 * narrower token types sit before the broad token sets. Python identifiers are classified by their
 * parent node and, for references, their grandparent node.
 */
package fleet.language.python

import fleet.com.intellij.psi.StringEscapesTokenTypes.VALID_STRING_ESCAPE_TOKEN
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.python.PyElementTypes.*
import fleet.com.jetbrains.python.PyTokenTypes
import fleet.com.jetbrains.python.PyTokenTypes.*
import fleet.com.jetbrains.python.requirements.psi.RequirementsTypes
import fleet.lang.intellij.common.TodoNodeExtender
import noria.model.EditorSchemeGenerator
import noria.model.components.editor.HoverableKind.HyperLink

/**
 * Scheme named after the Python language id; both highlighters take every style from it.
 */
internal val PythonEditorScheme = EditorSchemeGenerator(pythonId.name)
private val KEYWORDS = TokenSet.create(
    AND_KEYWORD,
    ASSERT_KEYWORD,
    ASYNC_KEYWORD,
    AS_KEYWORD,
    AWAIT_KEYWORD,
    BREAK_KEYWORD,
    CASE_KEYWORD,
    CLASS_KEYWORD,
    CONTINUE_KEYWORD,
    DEBUG_KEYWORD,
    DEF_KEYWORD,
    DEL_KEYWORD,
    ELIF_KEYWORD,
    ELSE_KEYWORD,
    EXCEPT_KEYWORD,
    EXEC_KEYWORD,
    FALSE_KEYWORD,
    FINALLY_KEYWORD,
    FOR_KEYWORD,
    FROM_KEYWORD,
    GLOBAL_KEYWORD,
    IF_KEYWORD,
    IMPORT_KEYWORD,
    IN_KEYWORD,
    IS_KEYWORD,
    LAMBDA_KEYWORD,
    MATCH_KEYWORD,
    NONE_KEYWORD,
    NONLOCAL_KEYWORD,
    NOT_KEYWORD,
    OR_KEYWORD,
    PASS_KEYWORD,
    PRINT_KEYWORD,
    RAISE_KEYWORD,
    RETURN_KEYWORD,
    TRUE_KEYWORD,
    TRY_KEYWORD,
    WHILE_KEYWORD,
    WITH_KEYWORD,
    YIELD_KEYWORD,
)

fun pythonNodeHighlighter(node: SyntaxNode) = when (node.type) {
    // An identifier's style comes from its parent node's type, and whichever style is chosen is
    // copied with a hyperlink hover kind.
    IDENTIFIER -> when (node.parent()?.type) {
        TYPE_PARAMETER -> PythonEditorScheme.typeParameter
        NAMED_PARAMETER -> PythonEditorScheme.parameter
        TARGET_EXPRESSION -> PythonEditorScheme.variable
        CLASS_DECLARATION -> PythonEditorScheme.`class`
        FUNCTION_DECLARATION -> PythonEditorScheme.functionDeclaration
        // For a reference, the grandparent decides: foo in foo() is a call, a decorator name is
        // metadata, and a name inside an annotation is a type name.
        REFERENCE_EXPRESSION -> when (node.parent()?.parent()?.type) {
            CALL_EXPRESSION -> PythonEditorScheme.functionCall
            DECORATOR_CALL -> PythonEditorScheme.metadata
            ANNOTATION -> PythonEditorScheme.typeName
            else -> PythonEditorScheme.identifier
        }
        else -> PythonEditorScheme.identifier
    }.copy(hoverableKind = HyperLink)

    // Boolean literals are checked before the keyword set, so a token in both sets gets the
    // boolean style.
    VALID_STRING_ESCAPE_TOKEN -> PythonEditorScheme.stringEscape
    in PyTokenTypes.BOOL_LITERALS -> PythonEditorScheme.boolean
    in KEYWORDS -> PythonEditorScheme.keyword
    // These are matched ahead of the f-string token set, so they keep this style even if that set
    // contains them.
    FSTRING_FRAGMENT_START, FSTRING_FRAGMENT_END -> PythonEditorScheme.stringFormatItem
    // This branch precedes the string sets, so a docstring node always gets the comment style.
    DOCSTRING -> PythonEditorScheme.comment
    in PyTokenTypes.FSTRING_TOKENS, in PyTokenTypes.UNICODE_NODES -> PythonEditorScheme.string
    in PyTokenTypes.STRING_NODES -> {
        // the string prefix is everything before the opening quote, e.g. "rb" in rb'...'
        val prefix = node.text.takeWhile { it != '\'' && it != '"' }
        // For rb'x' the prefix is "rb" and gets the binary style, while f'x' or a bare 'x' gets
        // the plain string style.
        if (prefix.contains('b', ignoreCase = true)) PythonEditorScheme.stringBinary
        else PythonEditorScheme.string
    }

    END_OF_LINE_COMMENT -> PythonEditorScheme.comment
    TodoNodeExtender.COMMENT_TODO -> PythonEditorScheme.commentTodo
    in PyTokenTypes.NUMERIC_LITERALS -> PythonEditorScheme.number
    in PyTokenTypes.ALL_BRACES, in PyTokenTypes.OPERATIONS, DOT, COMMA -> PythonEditorScheme.punctuation

    else -> null
}

/**
 * Requirements files reuse the Python scheme, and package names, references and constraints all
 * share the keyword style.
 */
fun pythonRequirementsNodeHighlighter(node: SyntaxNode) = when (node.type) {
    RequirementsTypes.COMMENT -> PythonEditorScheme.comment
    RequirementsTypes.IDENTIFIER -> PythonEditorScheme.keyword
    RequirementsTypes.REFER -> PythonEditorScheme.keyword
    RequirementsTypes.CONSTRAINT -> PythonEditorScheme.keyword
    RequirementsTypes.ENV_VAR -> PythonEditorScheme.constant
    RequirementsTypes.ENV_VARIABLE -> PythonEditorScheme.constant
    RequirementsTypes.VERSION -> PythonEditorScheme.number
    RequirementsTypes.VERSION_CMP -> PythonEditorScheme.punctuationOperator
    RequirementsTypes.AT -> PythonEditorScheme.punctuationOperator
    RequirementsTypes.PYTHON_STR -> PythonEditorScheme.string
    RequirementsTypes.PYTHON_STR_C -> PythonEditorScheme.string
    else -> null
}
