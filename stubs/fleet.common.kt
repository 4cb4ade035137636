// Stand-in for the host editor's file-system service (fleet.common), not the real thing.
package fleet.common

import fleet.api.Os

/** A file system on the local disk; its OS can be set, to lay out another system's files. */
class FsService(val os: Os)
