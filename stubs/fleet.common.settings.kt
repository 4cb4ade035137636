// Stand-in for the host editor's settings (fleet.common.settings), not the real thing: keys with a
// stored value or their default.
package fleet.common.settings

import fleet.api.Os

enum class SettingsLocation { LOCAL }

class SettingsKey<T>(
  val name: String,
  val default: T,
  supportContexts: Boolean,
  operatingSystems: Set<Os>,
  location: SettingsLocation,
)

/** Stored values by key name. */
val settings = mutableMapOf<String, Any>()

@Suppress("UNCHECKED_CAST")
suspend fun <T> SettingsKey<T>.querySettingsKey(): T = settings[name] as T? ?: default
