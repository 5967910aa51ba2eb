/*
 * Renders the herd-check scan sheet over a fixture with two female sheep and a started or resumed
 * check, types the first ewe's code into the tag field and presses Enter, then waits for the
 * success line naming batch 1. The other ewe stays unscanned, so the not-checked count reads 1.
 * Clicking the close button must call the sheet's close callback, and reading the check back from
 * the API shows the scan was saved.
 */
package alsarix.admin

import androidx.compose.material3.SnackbarHostState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.runComposeUiTest
import alsarix.admin.ui.HerdCheckScanSheet
import alsarix.admin.ui.restoreScan
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking

/** The scan sheet: a tag typed or read into its field and Enter is checked at once, and closing the sheet saves it. */
@OptIn(ExperimentalTestApi::class)
class HerdCheckScanUiTest {
    @Test
    fun scansFromTheTagFieldAndSavesOnClosing() = runComposeUiTest {
        // The fixture and check setup are suspend calls, so they run in runBlocking before any
        // content is set.
        val (f, ewe, check) = runBlocking {
            val f = HerdFixture.create()
            // Only the first of the two ewes is kept; the second is left unscanned to give the
            // not-checked count of 1.
            val (ewe) = f.herd(f.op1, "Sheep" to "Female", "Sheep" to "Female")
            Triple(f, ewe, f.api.startOrResume(f.stableId))
        }
        var closed = false
        setContent { HerdCheckScanSheet(f.api, f.animals, f.farm.api, f.stableId, check, listOf(f.op1), SnackbarHostState(), {}, { closed = true }) }

        onNode(hasSetTextAction()).performTextInput(ewe.code!!)
        onNode(hasSetTextAction()).performKeyInput { pressKey(Key.Enter) }
        waitUntil(timeoutMillis = 10_000) { onAllNodes(hasText("✓ ${ewe.code} (παρτίδα 1)")).fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText("Μη Ελεγμένα (1)").assertExists()
        onNodeWithText("Κλείσιμο").performClick()
        // closed is set only by the last lambda passed to the sheet, so this waits until the close
        // action has run.
        waitUntil(timeoutMillis = 10_000) { closed }

        // Restoring from a fresh get reads what reached the server, which shows closing saved the
        // scan and did not just keep it in memory.
        val saved = runBlocking { restoreScan(f.api.get(f.stableId, check.id)) }
        assertEquals(listOf(ewe.id), saved.scanned.map { it.animalId })
    }
}
