/*
 * Drives MapPickerDialog in a Compose UI test, with tiles fetched from the TestBackend URL set in
 * the ams.tiles.url system property. The test clicks the map, waits for the selected-position
 * text, reads the two editable fields as latitude and longitude, then confirms. It checks that
 * onConfirm got that same pair and that both values lie in valid coordinate ranges. Last, it waits
 * until a new TileCache returns the tile for key (6, 36, 24) and expects it to be 256 pixels wide.
 */
package alsarix.admin

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.runComposeUiTest
import alsarix.admin.ui.MapPickerDialog
import alsarix.admin.ui.TileCache
import alsarix.admin.ui.TileKey
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/** The map picker with tiles from the stand-in: a click on the map fills the fields and confirm hands them on. */
@OptIn(ExperimentalTestApi::class)
class MapPickerTest {
    @Test
    fun clickOnMapPicksCoordinatesAndTilesComeFromStandIn() = runComposeUiTest {
        // Set before setContent so the dialog's tile requests already go to TestBackend.
        System.setProperty("ams.tiles.url", TestBackend.url + "/tiles/{z}/{x}/{y}.png")
        var picked: Pair<Double, Double>? = null
        setContent { MapPickerDialog(onDismiss = {}, onConfirm = { lat, lng -> picked = lat to lng }) }

        // The map lies right above the hint line under it.
        onNodeWithText("Κάντε κλικ στον χάρτη", substring = true).performTouchInput { click(Offset(centerX, -150f)) }
        // The text containing "Επιλεγμένη θέση" only shows once the click has been handled as a
        // pick, so the fields are read after it appears.
        waitUntil(timeoutMillis = 5_000) { onAllNodes(hasText("Επιλεγμένη θέση", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        // Destructuring takes the first two editable fields as latitude then longitude, parsed
        // from their displayed text.
        val (lat, lng) = onAllNodes(hasSetTextAction()).fetchSemanticsNodes()
            .map { it.config[SemanticsProperties.EditableText].text.toDouble() }
        onNodeWithText("Επιλογή").performClick()
        waitForIdle()
        assertEquals(lat to lng, picked)
        assertTrue(lat in -90.0..90.0 && lng in -180.0..180.0, "$lat, $lng")

        val cache = TileCache()
        // Tile loading runs in the background, so this polls for up to ten seconds rather than
        // reading the cache at once.
        waitUntil(timeoutMillis = 10_000) { cache.get(TileKey(6, 36, 24)) != null }
        assertEquals(256, cache.get(TileKey(6, 36, 24))!!.width)
    }
}
