package alsarix.admin.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import alsarix.admin.network.ApiClient
import alsarix.admin.network.EbvResultDto
import alsarix.admin.network.OperationDto
import alsarix.admin.network.RankingApi
import kotlin.math.roundToInt

/** Why an animal could not be evaluated. */
internal fun unrankedReasonLabel(reason: String) = when (reason) {
    "NoRecords" -> "Χωρίς καταγραφές, ούτε γονείς με καταγραφές"
    else -> reason
}

/** An EBV with its reliability, or a dash. */
private fun ebvText(value: Double?, rel: Double?, digits: Int = 2) =
    value?.let { "%+.${digits}f".format(it) + (rel?.let { r -> " (${(r * 100).toInt()}%)" } ?: "") } ?: "—"

/** The trait weights of the genetic ranking, each from 0 to 3. */
@Composable
private fun WeightSlider(label: String, value: Float, onChange: (Float) -> Unit, onDone: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text("$label: ${"%.1f".format(value)}", Modifier.width(200.dp))
        // Rounds to one decimal, so a slider at 1.26 gives 1.3. onDone runs on release, and only
        // that sends a request; dragging alone moves just the label.
        Slider(value, { onChange((it * 10).roundToInt() / 10f) }, Modifier.width(260.dp), valueRange = 0f..3f, onValueChangeFinished = onDone)
    }
}

/**
 * The genetic ranking: breeding values for milk, offspring and growth from the animals' records
 * and their parents', ranked by the weighted aggregate; animals with nothing to go on are listed
 * apart. A row opens the animal's history.
 */
@Composable
fun EbvTab(apiClient: ApiClient, stableId: String, operations: List<OperationDto>, modifier: Modifier = Modifier) {
    val api = remember(apiClient) { RankingApi(apiClient) }
    val filter = remember { RankingFilter() }
    var milk by remember { mutableStateOf(1f) }
    var offspring by remember { mutableStateOf(1f) }
    var growth by remember { mutableStateOf(0f) }
    // The weights sent: they follow the sliders once a slider is let go.
    var applied by remember { mutableStateOf(Triple(1f, 1f, 0f)) }
    var result by remember { mutableStateOf<EbvResultDto?>(null) }
    var loading by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    var history by remember { mutableStateOf<Pair<String, String>?>(null) }
    // Copies the slider values into applied, which keys the effect below. Setting a Triple equal
    // to the current one is no change, so letting go without moving starts no request.
    val apply = { applied = Triple(milk, offspring, growth) }

    // Any key change cancels the running request and starts a new one. A failure sets only error,
    // so the last result stays on screen under the message.
    LaunchedEffect(stableId, applied, filter.species.value, filter.gender.value, filter.operationId.value) {
        loading = true
        runCatching {
            api.ebv(
                stableId, filter.species.value, filter.gender.value, filter.operationId.value,
                applied.first.toDouble(), applied.second.toDouble(), applied.third.toDouble(),
            )
        }.onSuccess { result = it; error = null }.onFailure { error = it.uiErrorOrThrow() }
        loading = false
    }

    Column(modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        WeightSlider("Βάρος γάλακτος", milk, { milk = it }, apply)
        WeightSlider("Βάρος απογόνων", offspring, { offspring = it }, apply)
        WeightSlider("Βάρος ανάπτυξης", growth, { growth = it }, apply)
        RankingFilters(filter, operations)
        if (loading) LinearProgressIndicator(Modifier.fillMaxWidth())
        error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        val r = result
        if (r != null) {
            Text(
                "Γενεαλογία ${r.pedigreeSize} ζώων · ${r.withRecords} με δικές τους καταγραφές · " +
                    "βάρη γάλα ${fmt(r.weightMilk)}, απόγονοι ${fmt(r.weightOffspring)}, ανάπτυξη ${fmt(r.weightGrowth)}",
                style = MaterialTheme.typography.bodySmall,
            )
        }
        RankRow(
            listOf(
                "#" to 0.4f, "Κωδικός" to 1.2f, "Εκμετάλλευση" to 1.2f, "Συνολικός δείκτης" to 1.3f, "Αξιοπιστία" to 0.8f,
                "Γάλα (kg/ημ.)" to 1.1f, "Απόγονοι" to 1.1f, "Ανάπτυξη (kg/ημ.)" to 1.2f,
            ),
            header = true,
        )
        HorizontalDivider()
        // Takes the height left over, so the footnote below the list stays visible.
        LazyColumn(Modifier.weight(1f)) {
            val ranked = r?.ranked.orEmpty()
            // Unranked rows are keyed with a "u-" prefix, so a ranked and an unranked row never
            // share a key across the one list.
            items(ranked.size, key = { ranked[it].animalId }) { i ->
                val a = ranked[i]
                // The " *" marks an animal without its own records and matches the footnote at the
                // end.
                RankRow(
                    listOf(
                        "${a.rank}" to 0.4f,
                        listOfNotNull(a.code, a.name).joinToString(" · ").ifEmpty { a.animalId } + (if (a.hasOwnRecords) "" else " *") to 1.2f,
                        operationName(operations, a.operationId) to 1.2f,
                        "%+.2f".format(a.aggregate) to 1.3f,
                        "${(a.reliability * 100).toInt()}%" to 0.8f,
                        ebvText(a.milkEbv, a.milkRel) to 1.1f,
                        ebvText(a.offspringEbv, a.offspringRel) to 1.1f,
                        ebvText(a.growthEbv, a.growthRel, 4) to 1.2f,
                    ),
                    onClick = { history = a.animalId to (a.code ?: a.animalId) },
                )
                HorizontalDivider()
            }
            val unranked = r?.notEvaluable.orEmpty()
            if (unranked.isNotEmpty()) {
                item { Text("Μη αξιολογήσιμα", style = MaterialTheme.typography.titleSmall, modifier = Modifier.padding(top = 12.dp)) }
                items(unranked.size, key = { "u-" + unranked[it].animalId }) { i ->
                    val u = unranked[i]
                    Text(
                        "${listOfNotNull(u.code, u.name).joinToString(" · ").ifEmpty { u.animalId }} · ${operationName(operations, u.operationId)} · ${unrankedReasonLabel(u.reason)}",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        modifier = Modifier.padding(vertical = 4.dp),
                    )
                }
            }
        }
        if (r?.ranked.orEmpty().any { !it.hasOwnRecords }) {
            Text("* χωρίς δικές του καταγραφές: η αξία προκύπτει από τους γονείς.", style = MaterialTheme.typography.bodySmall)
        }
    }
    // The sheet's title falls back to the id when the animal has no code. Closing it clears
    // history.
    history?.let { (id, title) -> AnimalHistorySheet(apiClient, stableId, id, title) { history = null } }
}
