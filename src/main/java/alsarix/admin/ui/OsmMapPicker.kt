/*
 * Renders a pannable, zoomable slippy map of 256-pixel tiles on a Compose Canvas and lets the user
 * tap to pick a coordinate. OsmMapPicker keeps the map center, zoom and picked point in remembered
 * state. Drag, tap, scroll and button handlers change that state, and each draw pass turns center
 * and zoom into fractional Web Mercator tile coordinates with the helpers below. drawOsmTiles asks
 * TileCache for every visible tile and paints a grey square where it gets null, while reading the
 * cache's redrawTrigger state inside the draw block makes the canvas repaint whenever that value
 * changes. A picked point leaves through onCoordsChanged and is shown in the info bar.
 */
package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.map_attribution
import jalveza.composeapp.generated.resources.map_pick_hint
import jalveza.composeapp.generated.resources.map_pick_selected
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.stringResource
import kotlin.math.PI
import kotlin.math.floor

/**
 * Interactive OpenStreetMap tile picker for Compose Multiplatform.
 *
 * Lets the user pan the map and tap to set a marker.
 *
 * Features:
 * - Drag / scroll-zoom / zoom buttons
 * - Tap to place a marker
 * - Shows selected coordinates
 * - Re-centers on selection with FAB
 */
@Composable
fun OsmMapPicker(
    initialLat: Double? = null,
    initialLon: Double? = null,
    onCoordsChanged: (lat: Double, lon: Double) -> Unit,
    modifier: Modifier = Modifier
) {
    val density = LocalDensity.current
    // The whole world is 2^zoom * tileSize pixels wide, so at zoom 6 it is 64 * 256 = 16384 pixels
    // across.
    val tileSize = 256  // pixels per tile at standard zoom

    // ── State ──────────────────────────────────────────────────────
    var centerLat by remember { mutableStateOf(initialLat ?: 38.5) }
    // The map center starts on the given coordinates or on the 38.5, 23.5 default, and it is
    // separate from the picked point.
    var centerLon by remember { mutableStateOf(initialLon ?: 23.5) }
    // The starting zoom depends only on initialLat: 12 if it is given, otherwise 6.
    var zoom by remember { mutableStateOf(if (initialLat != null) 12 else 6) }
    // The marker, the re-center button and the coordinate text all need both picked values to be
    // non-null, so a fresh picker with no initial values shows the hint until the first tap.
    var pickedLat by remember { mutableStateOf(initialLat) }
    var pickedLon by remember { mutableStateOf(initialLon) }

    // ── Tile cache ─────────────────────────────────────────────────
    val tileCache = remember { TileCache() }
    // This is written on every draw pass and read by the tap handler, which cannot convert a tap
    // into a coordinate until the canvas has been measured once.
    var canvasSize by remember { mutableStateOf(Size.Zero) }

    // ── Redraw trigger from the tile cache ─────────────────────────
    val redrawTrigger by tileCache.redrawTrigger.collectAsState()

    Column(modifier = modifier) {
        // Map canvas
        Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
            // The pointerInput blocks are keyed on Unit and never restart, but they read zoom and
            // the center through State-backed delegates, so every event sees the current values.
            Canvas(
                modifier = Modifier
                    .fillMaxSize()
                    // Pan via drag
                    .pointerInput(Unit) {
                        detectDragGestures { change, dragAmount ->
                            val n = 1 shl zoom
                            val worldPixels = n * tileSize
                            // Dragging right moves the center west: at zoom 6, a 100 px drag gives
                            // -100 / 16384 * 360 ≈ -2.197°. Adding 540 before the modulo keeps the
                            // dividend positive, so 179 + 3 wraps to (722 % 360) - 180 = -178.
                            val deltaLonDeg = -dragAmount.x.toDouble() / worldPixels * 360.0
                            // Latitude per pixel is not constant under Mercator, so the change is
                            // worked out in tile space and not with a linear factor.
                            val deltaLatDeg = pixelDeltaToLat(
                                centerLat, -dragAmount.y.toDouble(), zoom, tileSize
                            )
                            // Normalise longitude
                            centerLon = ((centerLon + deltaLonDeg + 540) % 360) - 180
                            // The clamp keeps tan and sec in latToTileY finite, because they
                            // diverge at ±90°.
                            centerLat = (centerLat + deltaLatDeg).coerceIn(-85.0, 85.0)
                            // Consuming the change stops other handlers in the chain from treating
                            // the same movement as their own gesture.
                            change.consume()
                        }
                    }
                    // Tap to place marker
                    .pointerInput(Unit) {
                        detectTapGestures { tap ->
                            if (canvasSize.width == 0f) return@detectTapGestures
                            // pixelToLatLon returns latitude first, and the destructuring relies
                            // on that order.
                            val (lat, lon) = pixelToLatLon(
                                tap.x.toDouble(), tap.y.toDouble(),
                                canvasSize.width.toDouble(), canvasSize.height.toDouble(),
                                centerLat, centerLon, zoom, tileSize
                            )
                            pickedLat = lat
                            pickedLon = lon
                            // The callback fires only on taps. Panning, zooming and the initial
                            // values never report.
                            onCoordsChanged(lat, lon)
                        }
                    }
                    // Zoom via scroll
                    .mouseScrollZoom { sign ->
                        zoom = (zoom - sign).coerceIn(2, 18)
                    }
            ) {
                // Recording the size here keeps the tap math using the same dimensions the tiles
                // were drawn with.
                canvasSize = size
                // Redraw when new tiles arrive
                redrawTrigger // reference triggers redraw

                // Draw tiles
                drawOsmTiles(this, centerLat, centerLon, zoom, tileSize, tileCache)

                // Draw marker
                if (pickedLat != null && pickedLon != null) {
                    // The marker is drawn after the tiles so it sits on top of them.
                    drawMarker(this, pickedLat!!, pickedLon!!, centerLat, centerLon, zoom, tileSize)
                }
            }

            // Zoom buttons overlay
            Card(
                modifier = Modifier.align(Alignment.TopEnd).padding(8.dp),
                shape = MaterialTheme.shapes.medium,
                elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
            ) {
                Column(Modifier.width(IntrinsicSize.Min)) { // as wide as the buttons, not the map
                    // Each button is disabled at its limit and its onClick also clamps, so zoom
                    // stays within 2..18, the same range the scroll handler enforces.
                    IconButton(
                        onClick = { zoom = (zoom + 1).coerceAtMost(18) },
                        enabled = zoom < 18
                    ) { Icon(Icons.Filled.Add, "Zoom In") }
                    HorizontalDivider()
                    IconButton(
                        onClick = { zoom = (zoom - 1).coerceAtLeast(2) },
                        enabled = zoom > 2
                    ) { Icon(Icons.Filled.Remove, "Zoom Out") }
                }
            }

            // Re-center FAB
            if (pickedLat != null && pickedLon != null) {
                // Re-centering moves the center to the pin and raises zoom to 14 if it is lower,
                // but keeps a closer zoom.
                FloatingActionButton(
                    onClick = {
                        centerLat = pickedLat!!
                        centerLon = pickedLon!!
                        if (zoom < 14) zoom = 14
                    },
                    modifier = Modifier.align(Alignment.BottomEnd).padding(12.dp),
                    containerColor = MaterialTheme.colorScheme.secondaryContainer
                ) {
                    Icon(Icons.Filled.MyLocation, "Re-center on pin")
                }
            }
        }

        // Info bar
        Row(
            modifier = Modifier.fillMaxWidth().padding(8.dp),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // formatCoordinate truncates rather than rounds, so the shown values can differ
            // slightly from those passed to onCoordsChanged.
            Text(
                text = if (pickedLat != null)
                    stringResource(Res.string.map_pick_selected, formatCoordinate(pickedLat!!), formatCoordinate(pickedLon!!))
                else
                    stringResource(Res.string.map_pick_hint),
                style = MaterialTheme.typography.bodySmall
            )
            // The current zoom level is passed as an argument to the attribution string.
            Text(
                text = stringResource(Res.string.map_attribution, zoom),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}

// ── Coordinate / tile math ─────────────────────────────────────────

private fun lonToTileX(lon: Double, zoom: Int): Double {
    // Longitude maps linearly onto 0..n, so lon 0 at zoom 1 gives 1.0, the middle of a two-tile
    // world, and -180 gives 0.
    val n = 1 shl zoom
    return (lon + 180.0) / 360.0 * n
}

/**
 * Web Mercator y: (1 - ln(tan φ + sec φ) / π) / 2 * 2^zoom. The equator gives n/2, and north gives
 * smaller y.
 */
private fun latToTileY(lat: Double, zoom: Int): Double {
    val n = 1 shl zoom
    val latRad = lat * PI / 180.0
    val y = 1.0 - (kotlin.math.ln(kotlin.math.tan(latRad) + 1.0 / kotlin.math.cos(latRad)) / PI)
    return y / 2.0 * n
}

/**
 * This is the exact inverse of lonToTileX. Values of x outside 0..n give longitudes outside ±180.
 */
private fun tileXToLon(x: Double, zoom: Int): Double {
    val n = 1 shl zoom
    return x / n * 360.0 - 180.0
}

/**
 * This is the inverse of latToTileY: y = 0 gives about 85.05°, y = n/2 gives 0, and y = n gives
 * about -85.05°.
 */
private fun tileYToLat(y: Double, zoom: Int): Double {
    val n = 1 shl zoom
    val sinh = kotlin.math.sinh(PI * (1 - 2 * y / n))
    return kotlin.math.atan(sinh) * 180.0 / PI
}

/** Convert a pixel coordinate on canvas → (lat, lon) */
private fun pixelToLatLon(
    px: Double, py: Double,
    canvasW: Double, canvasH: Double,
    centerLat: Double, centerLon: Double,
    zoom: Int, tileSize: Int
): Pair<Double, Double> {
    // The canvas center is pinned to the center's tile coordinate, and every other pixel is offset
    // from it by pixels / tileSize. On an 800 px wide canvas, a tap at x = 528 is 0.5 tile east of
    // center.
    val centerTileX = lonToTileX(centerLon, zoom)
    val centerTileY = latToTileY(centerLat, zoom)

    // Pixel offset from canvas center
    val centerPxX = canvasW / 2.0
    val centerPxY = canvasH / 2.0

    val tileX = centerTileX + (px - centerPxX) / tileSize
    val tileY = centerTileY + (py - centerPxY) / tileSize

    return tileYToLat(tileY, zoom) to tileXToLon(tileX, zoom)
}

/** Convert a pixel drag delta → lat delta */
private fun pixelDeltaToLat(
    currentLat: Double, dyPixels: Double, zoom: Int, tileSize: Int
): Double {
    // Moving in tile space and converting back gives the exact Mercator latitude change for a
    // vertical drag of dyPixels.
    val currentTileY = latToTileY(currentLat, zoom)
    val newTileY = currentTileY + dyPixels / tileSize
    val n = (1 shl zoom).toDouble()
    // Clamping to the map's top and bottom edges keeps the result within about ±85.05°.
    val clampedTileY = newTileY.coerceIn(0.0, n)
    return tileYToLat(clampedTileY, zoom) - currentLat
}

/**
 * toLong cuts toward zero, so 38.1234567 becomes 38.123456 and -1.23456789 becomes -1.234567.
 * Double.toString drops trailing zeros, so 23.5 stays "23.5".
 */
private fun formatCoordinate(value: Double): String {
    // Truncates to 6 decimal places
    return ((value * 1_000_000).toLong() / 1_000_000.0).toString()
}

// ── Canvas drawing ─────────────────────────────────────────────────

/** Draw visible map tiles from the cache, with a placeholder where a tile isn't cached */
private fun drawOsmTiles(
    drawScope: DrawScope,
    centerLat: Double, centerLon: Double,
    zoom: Int, tileSize: Int,
    cache: TileCache
) {
    val canvasW = drawScope.size.width
    val canvasH = drawScope.size.height

    val centerTileX = lonToTileX(centerLon, zoom)
    val centerTileY = latToTileY(centerLat, zoom)

    // Canvas center in pixels
    val centerPxX = canvasW / 2.0
    val centerPxY = canvasH / 2.0

    // Tiles needed to cover canvas
    val minTileX = floor(centerTileX - centerPxX / tileSize).toInt()
    // Example: with an 800 px canvas and centerTileX = 32.3, minTileX = floor(32.3 - 1.5625) = 30
    // and maxTileX = floor(32.3 + 1.5625) = 33. X is left unclamped because it wraps below.
    val maxTileX = floor(centerTileX + (canvasW - centerPxX) / tileSize).toInt()
    // Y is clamped to 0..n-1 because the map has no rows beyond the poles.
    val minTileY = floor(centerTileY - centerPxY / tileSize).toInt().coerceAtLeast(0)
    val maxTileY = floor(centerTileY + (canvasH - centerPxY) / tileSize).toInt().coerceAtMost((1 shl zoom) - 1)

    // Draw cached tiles, or a placeholder where a tile is missing
    val n = 1 shl zoom
    for (ty in minTileY..maxTileY) {
        for (tx in minTileX..maxTileX) {
            // With n = 64, tx = -1 gives ((-1 % 64) + 64) % 64 = 63. Only the cache key is
            // wrapped, and the position still uses tx, so the world repeats sideways.
            val wrappedX = ((tx % n) + n) % n  // handle negative tile coords
            val key = TileKey(zoom, wrappedX, ty)
            val bmp = cache.get(key)

            // The tile's top-left corner is the canvas center plus its tile distance from the
            // center coordinate times tileSize.
            val pxX = ((tx - centerTileX) * tileSize + centerPxX).toFloat()
            val pxY = ((ty - centerTileY) * tileSize + centerPxY).toFloat()

            if (bmp != null) {
                // The bitmap is drawn at its own pixel size with no scaling.
                drawScope.drawImage(bmp, Offset(pxX, pxY))
            } else {
                // Draw a neutral placeholder
                drawScope.drawRect(
                    color = Color(0xFFE8E8E8),  // light grey
                    topLeft = Offset(pxX, pxY),
                    size = Size(tileSize.toFloat(), tileSize.toFloat())
                )
            }
        }
    }
}

/** Draw a pin marker at the given coordinates */
private fun drawMarker(
    drawScope: DrawScope,
    lat: Double, lon: Double,
    centerLat: Double, centerLon: Double,
    zoom: Int, tileSize: Int
) {
    val centerTileX = lonToTileX(centerLon, zoom)
    val centerTileY = latToTileY(centerLat, zoom)

    val markerTileX = lonToTileX(lon, zoom)
    val markerTileY = latToTileY(lat, zoom)

    // This uses the same projection as the tiles, so the pin stays over its spot while panning. A
    // pin one tile east of center on an 800 px canvas lands at x = 656.
    val px = (drawScope.size.width.toFloat() / 2 + (markerTileX - centerTileX) * tileSize).toFloat()
    val py = (drawScope.size.height.toFloat() / 2 + (markerTileY - centerTileY) * tileSize).toFloat()

    // Pin shadow
    drawScope.drawCircle(
        Color.Black.copy(alpha = 0.3f),
        radius = 14f, center = Offset(px, py + 2f)
    )
    // Pin body
    drawScope.drawCircle(
        Color.White,
        radius = 13f, center = Offset(px, py)
    )
    // Pin center dot
    drawScope.drawCircle(
        Color(0xFF4F6F46),
        radius = 10f, center = Offset(px, py)
    )
    // Little inner highlight
    drawScope.drawCircle(
        Color.White,
        radius = 4f, center = Offset(px, py)
    )
}

// Empty extension, never called
private fun PointerInputChange.dummy() {}
