package fleet.python.protocol

/**
 * The toolchain key of a project's Python interpreter.
 */
const val PYTHON_EXECUTABLE_KEY = "python.executable"

/**
 * How a Python interpreter was set up; a conda env is not a virtual env.
 */
enum class PythonToolchainFramework(val isVirtualEnv: Boolean) {
  /**
   * Only VIRTUALENV counts as a virtual env. SYSTEM and CONDA do not.
   */
  SYSTEM(false),
  VIRTUALENV(true),
  CONDA(false),
}

/**
 * Reads the framework that a toolchain's properties name, or null when they name none.
 */
fun Map<String, String>.getPythonToolchainFramework() =
  PythonToolchainFramework.entries.firstOrNull { it.name == this["framework"] }

/**
 * The Python test frameworks that the settings choose from, shown by their names.
 */
enum class TestFramework(private val title: String) {
  PYTEST("pytest"),
  UNITTEST("unittest"),
  NOSE("nose");

  /**
   * The schema values and the default use these lowercase titles, not the constant names.
   */
  override fun toString() = title
}
