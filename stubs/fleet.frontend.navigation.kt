// Stand-in for the host editor's views (fleet.frontend.navigation), not the real thing: a view's
// default location and jump action, and the firing of a trigger.
package fleet.frontend.navigation

import fleet.api.FileAddress
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.plugins.PluginScope
import noria.model.LookupScope
import noria.model.Trigger

class ToolActionBuilder {
  var trigger: Trigger? = null

  fun trigger(trigger: Trigger) {
    this.trigger = trigger
  }
}

class DefaultLocation<T>(val trigger: Trigger?, val lookup: (LookupScope) -> T?)

class DefaultLocationBuilder<T> {
  private val jumpAction = ToolActionBuilder()

  fun defineJumpAction(define: ToolActionBuilder.() -> Unit) = jumpAction.define()

  fun DefaultLocation(lookup: (LookupScope) -> T?) = DefaultLocation(jumpAction.trigger, lookup)
}

/** A view: its default location, and what opens it at a new location for a file in a project. */
class ToolView<T>(
  private val init: (DefaultLocationBuilder<T>) -> DefaultLocation<T>,
  private val open: suspend (FileAddress, SharedProjectRootEntity) -> Unit?,
) {
  /** Opens the view if the trigger is its jump action and no location of it is found. */
  suspend fun jump(trigger: Trigger, file: FileAddress, root: SharedProjectRootEntity): Unit? {
    val location = init(DefaultLocationBuilder())
    return if (location.trigger == trigger && location.lookup(LookupScope()) == null) open(file, root) else null
  }
}

/** Fires a trigger for a file in a project: the views it jumps to open. */
suspend fun PluginScope.fire(trigger: Trigger, file: FileAddress, root: SharedProjectRootEntity) =
  views.map { it.jump(trigger, file, root) }
