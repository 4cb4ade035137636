/*
 * Lookup for the REPL view's default location that ignores the scope and always returns null.
 */
package fleet.language.python

import noria.model.LookupScope

internal object DefaultLocationLookup : (LookupScope) -> PythonReplViewLocation? {
  override fun invoke(lookupScope: LookupScope): PythonReplViewLocation? {
    return null
  }
}
