// Stand-in for the host editor's editor components (noria.model.components.editor), not the real thing.
package noria.model.components.editor

enum class HoverableKind { HyperLink }
