// Stand-in for the host editor's kernel (fleet.kernel), not the real thing: changes and waits on
// the in-memory entity database.
package fleet.kernel

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Db
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull

class SharedChangeScope : ChangeScope()

suspend fun <T> change(f: ChangeScope.() -> T): T = ChangeScope().f().also { Db.changed() }

fun <T> ChangeScope.shared(f: SharedChangeScope.() -> T): T = SharedChangeScope().f()

/** Suspends until the condition holds, checking it again at every change. */
suspend fun waitFor(condition: () -> Boolean) {
  Db.version.first { condition() }
}

suspend fun <T : Any> waitForNotNull(f: () -> T?): T = Db.version.mapNotNull { f() }.first()
