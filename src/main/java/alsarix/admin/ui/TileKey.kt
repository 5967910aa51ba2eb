/*
 * Names one map tile by zoom and coordinates, filling the tile URL's {z}, {x} and {y}.
 */
package alsarix.admin.ui

/**
 * Data-class equality makes equal coordinates one key in the cache map and in-flight set.
 */
data class TileKey(val z: Int, val x: Int, val y: Int)
