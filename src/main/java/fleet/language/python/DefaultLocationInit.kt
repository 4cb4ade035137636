/*
 * Builds the Python REPL view's default location by registering its jump action and then creating
 * the location from a lookup.
 */
package fleet.language.python

import fleet.frontend.navigation.DefaultLocation
import fleet.frontend.navigation.DefaultLocationBuilder

internal object DefaultLocationInit : (DefaultLocationBuilder<PythonReplViewLocation>) -> DefaultLocation<PythonReplViewLocation> {
  override fun invoke(defaultLocationBuilder: DefaultLocationBuilder<PythonReplViewLocation>): DefaultLocation<PythonReplViewLocation> {
    defaultLocationBuilder.defineJumpAction(DefineJumpActionTrigger)
    // DefaultLocationLookup always yields null, so the lookup never finds an existing location.
    return defaultLocationBuilder.DefaultLocation(DefaultLocationLookup)
  }
}
