// Stand-in for the host editor's document text (andel.text), not the real thing.
package andel.text

class Text(val string: String)
