/*
 * Renders the registry and census tabs in a Compose UI test over a farm with one sheep and one
 * goat. A single state flag switches `setContent` from the registry to the census tab mid-test.
 * Backend calls finish asynchronously, so every check waits for text to appear or disappear
 * instead of asserting at once.
 */
package alsarix.admin

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import alsarix.admin.ui.AnimalsRegistryTab
import alsarix.admin.ui.CensusTab
import java.util.UUID
import kotlin.test.Test
import kotlinx.coroutines.runBlocking

/** The registry and census tabs on screen, over animals from a completed addition. */
@OptIn(ExperimentalTestApi::class)
class RegistryUiTest {
    @Test
    fun registryListsFiltersAndOpensAnAnimalAndCensusPreviews() = runComposeUiTest {
        // The tag makes this farm's codes and names unique per run.
        val tag = UUID.randomUUID().toString().take(8)
        // `newFarm` suspends and the UI test block is not a coroutine, so the farm is built inside
        // `runBlocking` before any content is set.
        val farm = runBlocking {
            newFarm(tag).also { it.animals(it.a, entry("EL100000040001"), entry("EL100000040002", species = "Goat", gender = "Male", race = "gt-local")) }
        }
        // Waits up to ten seconds for any node whose text contains `text`, since the tab loads
        // from the backend after composing.
        fun shows(text: String) = waitUntil(timeoutMillis = 10_000) { onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }
        // Because `census` is Compose state, setting it recomposes `setContent` into the other
        // tab.
        var census by mutableStateOf(false)
        setContent {
            if (census) CensusTab(farm.client, farm.stableId, listOf(farm.a, farm.b))
            else AnimalsRegistryTab(farm.client, farm.stableId, listOf(farm.a, farm.b))
        }
        shows("EL100000040002")
        onNodeWithText("EL100000040002").performClick()
        onNodeWithText("Λεπτομέρειες").performClick()
        // The detail dialog shows the goat's breed by its display name rather than the "gt-local"
        // id.
        shows("Ελληνική ντόπια")
        onNodeWithText("Κλείσιμο").performClick()
        // A species chip filters on the client: the count line counts what it shows.
        onNodeWithText("Πρόβατα").performClick()
        // The chip filters on the client, so the count line shows one of the two animals loaded.
        shows("1 από 2 ζώα")
        onNodeWithText("Αφαιρεμένα").performClick()
        // Neither animal is removed, so with the Removed filter the sheep's code disappears.
        waitUntil(timeoutMillis = 10_000) { onAllNodes(hasText("EL100000040001")).fetchSemanticsNodes().isEmpty() }

        census = true
        shows("Προεπισκόπηση")
        // The preview counts one female over a year (the sheep) and one male over six months (the
        // goat).
        onNodeWithText("Προεπισκόπηση").performClick()
        shows("Θηλυκά άνω του έτους: 1")
        shows("Αρσενικά άνω των 6 μηνών: 1")
        // The saved message goes with the next preview.
        onNodeWithText("Αποθήκευση").performClick()
        // The save message stays on screen until the next preview, which clears it.
        shows("Η απογραφή αποθηκεύτηκε")
        onNodeWithText("Προεπισκόπηση").performClick()
        waitUntil(timeoutMillis = 10_000) { onAllNodes(hasText("Η απογραφή αποθηκεύτηκε", substring = true)).fetchSemanticsNodes().isEmpty() }
    }
}
