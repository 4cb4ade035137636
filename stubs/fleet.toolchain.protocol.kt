// Stand-in for the host editor's toolchains (fleet.toolchain.protocol), not the real thing.
package fleet.toolchain.protocol

import fleet.api.FileAddress
import fleet.common.fs.SharedProjectRootEntity

data class ToolchainDescription(val fileAddress: FileAddress, val properties: Map<String, String>)

/** Toolchains by project root and toolchain key. */
val toolchains = mutableMapOf<Pair<SharedProjectRootEntity, String>, ToolchainDescription>()
