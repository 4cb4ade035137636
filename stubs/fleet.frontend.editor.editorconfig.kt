// Stand-in for the host editor's editor config (fleet.frontend.editor.editorconfig), not the real thing.
package fleet.frontend.editor.editorconfig

import fleet.api.FileAddress

class EditorConfigs(val indent: Int)

fun EditorConfigs.indentSize(path: FileAddress?) = indent
