package fleet.language.python

import com.jetbrains.rhizomedb.GeneratedImpl

import fleet.common.fs.SharedProjectRootEntity
import fleet.frontend.debug.NotebookEntity

/**
 * The Python REPL console: a notebook bound to a REPL run of a project.
 */
@GeneratedImpl
interface PythonConsoleEntity : NotebookEntity {
  /**
   * Null when the REPL view creates the console. Once bound, it holds the run node's eid.
   */
  var notebookId: PythonConsoleNotebookId?
  var projectRoot: SharedProjectRootEntity?
}

/**
 * Identifies a console's notebook by the eid of the run node it is bound to.
 */
data class PythonConsoleNotebookId(val runNodeEid: Int)
