/*
 * Drives the available-tags sheet in a Compose UI test over a tagging fixture. Two animals get
 * completed tag orders: one for both ears and one for the right ear only. The test then clicks the
 * pair button, switches to the all view and applies the remaining single ear, waiting up to ten
 * seconds after each click for the running total. Finally it reads the stable's registry to check
 * tag types, statuses and codes, and sets shared state to swap the content to the animal detail
 * sheet.
 */
package alsarix.admin

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import alsarix.admin.network.AnimalDto
import alsarix.admin.network.AnimalSortBy
import alsarix.admin.ui.AnimalDetailSheet
import alsarix.admin.ui.AvailableTagsSheet
import alsarix.admin.ui.EarReplacementKind
import alsarix.admin.ui.TagOrderDraft
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking

/** Putting arrived tags on: a pair at once from the pairs view, then a single ear from the per-animal view; the registry and its detail show them. */
@OptIn(ExperimentalTestApi::class)
class AvailableTagsUiTest {
    @Test
    fun appliesAPairAndASingleEarAndTheRegistryShowsThem() = runComposeUiTest {
        // Setup runs in runBlocking before setContent, so both completed orders exist when the
        // sheet first loads; the Triple carries the fixture and both animals out of the block.
        val (f, pair, single) = runBlocking {
            val f = TaggingFixture.create()
            val pair = f.animal("P", oldEar("P"), oldEar("P"))
            val single = f.animal("S", oldEar("S"), electronicEar("S"))
            f.completed(pair, bothEars)
            // Only the right ear is enabled, so this animal's left tag is expected to stay exactly
            // as it was.
            f.completed(single, TagOrderDraft(rightEnabled = true, rightTarget = EarReplacementKind.Electronic))
            Triple(f, pair, single)
        }
        // Snapshot state read inside setContent; assigning it later recomposes the content from
        // the tags sheet to the detail sheet for that animal.
        var detail by mutableStateOf<AnimalDto?>(null)
        setContent {
            detail?.let { AnimalDetailSheet(it, listOf(f.op1, f.op2)) {} } ?: AvailableTagsSheet(f.api, f.animals, f.stableId, listOf(f.op1, f.op2)) {}
        }

        waitUntil(timeoutMillis = 10_000) { onAllNodes(hasText(pair.code!!)).fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText("Τοποθέτηση ζεύγους").performClick()
        // The placed count is cumulative: 2 after the pair, then 3 once the single ear is added.
        waitUntil(timeoutMillis = 10_000) { onAllNodes(hasText("Τοποθετήθηκαν 2 ενώτια.")).fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText("Όλα").performClick()
        waitUntil(timeoutMillis = 10_000) { onAllNodes(hasText(single.code!!)).fetchSemanticsNodes().isNotEmpty() }
        // After the pair is placed exactly one plain apply button remains, so the click that
        // follows can only hit the single ear.
        assertEquals(1, onAllNodesWithText("Τοποθέτηση").fetchSemanticsNodes().size, "only the single ear is left")
        onNodeWithText("Τοποθέτηση").performClick()
        waitUntil(timeoutMillis = 10_000) { onAllNodes(hasText("Τοποθετήθηκαν 3 ενώτια.")).fetchSemanticsNodes().isNotEmpty() }

        val registry = runBlocking {
            f.animals.listByStable(f.stableId, 1, 50, null, null, null, AnimalSortBy.AnimalCode, false).items.associateBy { it.id }
        }
        // The new tags carry the numbers of the ones they replace.
        val p = registry.getValue(pair.id)
        // The left tag keeps its old type and the code it replaces, but is now Active with schema
        // B.
        assertEquals(listOf("OldEar", "SchemaB", "Active", pair.leftEarTag!!.code), p.leftEarTag!!.let { listOf(it.type, it.schemaType, it.status, it.code) })
        assertEquals(listOf("ElectronicBall", "Active"), p.rightEarTag!!.let { listOf(it.type, it.status) })
        val s = registry.getValue(single.id)
        assertEquals(single.leftEarTag, s.leftEarTag, "the ear not ordered keeps its tag")
        assertEquals("ElectronicEar", s.rightEarTag!!.type)
        // Both orders have been applied, so nothing is left to replace in this stable.
        assertEquals(emptyList(), runBlocking { f.api.listAvailableReplacements(f.stableId) })

        // The registry's detail names the new tag as the tagging tab does, with its schema.
        detail = p
        // substring is true because the type, schema and status appear inside a longer label.
        waitUntil(timeoutMillis = 10_000) { onAllNodes(hasText("Συμβατικό ενώτιο, Σχήμα Β · Ενεργό", substring = true)).fetchSemanticsNodes().isNotEmpty() }
    }
}
