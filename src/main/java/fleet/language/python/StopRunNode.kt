/*
 * Coroutine body launched when the console is disposed, which stops the captured run node.
 */
package fleet.language.python

import fleet.common.run.api.RunNodeEntity

import kotlinx.coroutines.CoroutineScope

internal class StopRunNode(private val runNodeEntity: RunNodeEntity) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(coroutineScope: CoroutineScope) {
    runNodeEntity.stop()
  }
}
