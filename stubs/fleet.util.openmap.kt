// Stand-in for the host editor's typed maps (fleet.util.openmap), not the real thing.
package fleet.util.openmap

class BoundedOpenMap<K, V>(val map: Map<K, V>)
