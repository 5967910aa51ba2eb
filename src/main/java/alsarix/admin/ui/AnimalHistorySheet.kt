package alsarix.admin.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import alsarix.admin.Section
import alsarix.admin.network.AnimalBirthsDto
import alsarix.admin.network.AnimalMilkHistoryPageDto
import alsarix.admin.network.AnimalMilkTestHistoryDto
import alsarix.admin.network.AnimalWeightHistoryPageDto
import alsarix.admin.network.ApiClient
import alsarix.admin.network.BirthRegistrationApi
import alsarix.admin.network.LactationCurveDto
import alsarix.admin.network.MilkRecordingApi
import alsarix.admin.network.WeighingApi
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/** Why a test stayed out of its lactation's curve. */
internal fun excludeReasonLabel(reason: String?) = when (reason) {
    "EarlyDim" -> "πρώτες ημέρες γαλακτικής περιόδου"
    "Health" -> "θέμα υγείας"
    "NoYield" -> "χωρίς παραγωγή"
    else -> reason.orEmpty()
}

/**
 * The milk history as rows: each lactation (newest first) with its curve and the tests that fall in
 * it; tests before any registered parturition close the list under their own header.
 */
internal fun milkHistRows(tests: List<AnimalMilkTestHistoryDto>, curves: List<LactationCurveDto>): List<MilkHistRow> {
    val sorted = curves.sortedBy { it.parturitionDate }
    val rows = mutableListOf<MilkHistRow>()
    for (i in sorted.indices.reversed()) {
        val c = sorted[i]
        val next = sorted.getOrNull(i + 1)?.parturitionDate
        rows += MilkHistRow.Header("lactation-${c.parturitionDate}", "Γαλακτική περίοδος ${c.lactationNumber} · τοκετός ${c.parturitionDate}")
        rows += MilkHistRow.Curve(c, sorted.getOrNull(i - 1)?.persistency)
        tests.filter { it.date >= c.parturitionDate && (next == null || it.date < next) }.sortedByDescending { it.date }
            .forEach { rows += MilkHistRow.Test(it) }
    }
    val before = tests.filter { t -> sorted.none { t.date >= it.parturitionDate } }
    if (before.isNotEmpty()) {
        rows += MilkHistRow.Header("no-lactation", "Χωρίς καταγεγραμμένο τοκετό")
        before.sortedByDescending { it.date }.forEach { rows += MilkHistRow.Test(it) }
    }
    return rows
}

/** An animal's history: milk tests by lactation with their curves, births and prior parturitions, weights. */
@Composable
fun AnimalHistorySheet(apiClient: ApiClient, stableId: String, animalId: String, title: String, onDismiss: () -> Unit) {
    val milkApi = remember(apiClient) { MilkRecordingApi(apiClient) }
    val birthApi = remember(apiClient) { BirthRegistrationApi(apiClient) }
    val weighingApi = remember(apiClient) { WeighingApi(apiClient) }
    val scope = rememberCoroutineScope()
    var milk by remember { mutableStateOf<AnimalMilkHistoryPageDto?>(null) }
    var curves by remember { mutableStateOf<List<LactationCurveDto>>(emptyList()) }
    var births by remember { mutableStateOf<AnimalBirthsDto?>(null) }
    var weights by remember { mutableStateOf<AnimalWeightHistoryPageDto?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    var priorText by remember { mutableStateOf("") }

    LaunchedEffect(animalId) {
        runCatching {
            milk = milkApi.animalHistory(stableId, animalId, 1, 1000)
            curves = milkApi.lactationCurves(stableId, animalId)
            births = birthApi.animalBirths(stableId, animalId).also { priorText = it.priorParturitions?.toString().orEmpty() }
            weights = weighingApi.animalHistory(stableId, animalId, 1, 1000)
        }.onFailure { error = it.uiErrorOrThrow() }
    }
    val setPrior: (Int?) -> Unit = { value ->
        scope.launch {
            runCatching { birthApi.setPriorParturitions(stableId, animalId, value) }
                .onSuccess { b ->
                    births = b
                    priorText = b.priorParturitions?.toString().orEmpty()
                    curves = milkApi.lactationCurves(stableId, animalId)
                    error = null
                }
                .onFailure { error = it.uiErrorOrThrow() }
        }
    }

    AdaptiveSheet(title = "Ιστορικό · $title", onDismiss = onDismiss, skipPartiallyExpanded = true, dismissButton = {
        TextButton(onClick = onDismiss) { Text("Κλείσιμο") }
    }) {
        error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        if (milk == null && error == null) AmsLoadingIndicator()
        milk?.let { page ->
            Section("Γάλα") {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text("${page.totalCount} μετρήσεις · μέση διορθωμένη ημερήσια ${fmt(page.averageDailyKg)} kg")
                    milkHistRows(page.items, curves).forEach { row ->
                        when (row) {
                            is MilkHistRow.Header -> Text(row.title, style = MaterialTheme.typography.titleSmall, color = MaterialTheme.colorScheme.primary)
                            is MilkHistRow.Curve -> LactationCurveView(row.curve, row.prevPersistency)
                            is MilkHistRow.Test -> Text(
                                "${row.t.date} · σχήμα ${row.t.scheme} · ${fmt(row.t.measuredYieldKg)} kg → ${fmt(row.t.correctedDailyYieldKg)} kg/ημ." +
                                    (row.t.fatPct?.let { " · λίπος ${fmt(it)}%" } ?: "") + (row.t.proteinPct?.let { " · πρωτεΐνη ${fmt(it)}%" } ?: ""),
                            )
                        }
                    }
                }
            }
        }
        births?.let { b ->
            Section("Τοκετοί") {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text(
                        "Προηγούμενοι τοκετοί: σε χρήση ${b.effectivePriorParturitions} · εκτίμηση ${b.estimatedPriorParturitions}" +
                            (b.priorParturitions?.let { " · δηλωμένοι $it" } ?: ""),
                    )
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                        OutlinedTextField(priorText, { priorText = it }, label = { Text("Δηλωμένοι προηγούμενοι τοκετοί") }, singleLine = true, modifier = Modifier.width(260.dp))
                        OutlinedButton(enabled = priorText.trim().toIntOrNull() != null, onClick = { setPrior(priorText.trim().toInt()) }) { Text("Αποθήκευση") }
                        if (b.priorParturitions != null) TextButton(onClick = { setPrior(null) }) { Text("Χρήση εκτίμησης") }
                    }
                    if (b.births.isEmpty()) Text("Κανένας καταγεγραμμένος τοκετός.", color = MaterialTheme.colorScheme.onSurfaceVariant)
                    b.births.forEach { x ->
                        Text(
                            "${x.date} · ${x.lactationNumber}ος τοκετός · γεννήθηκαν ${x.bornCount}, ζωντανά ${x.liveCount}, θνησιγενή ${x.stillbornCount}" +
                                (listOfNotNull(x.sireCode, x.sireName).joinToString(" · ").takeIf { it.isNotEmpty() }?.let { " · πατέρας $it" } ?: ""),
                        )
                    }
                }
            }
        }
        weights?.let { w ->
            Section("Βάρη") {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text("${w.totalCount} ζυγίσματα · μέσο βάρος ${fmt(w.averageKg)} kg")
                    w.items.forEach { Text("${it.date} · ${fmt(it.weightKg)} kg") }
                }
            }
        }
    }
}

/** A lactation's tests as dots and its fitted curve as a line, with the curve's figures beneath. */
@Composable
private fun LactationCurveView(c: LactationCurveDto, prevPersistency: Double?) {
    val included = MaterialTheme.colorScheme.primary
    val excluded = MaterialTheme.colorScheme.outline
    val maxDim = maxOf(c.lactationDays, c.points.maxOfOrNull { it.dim } ?: 0, 1).toFloat()
    val maxYield = (maxOf(c.points.maxOfOrNull { it.yieldKg } ?: 0.0, c.curve.maxOfOrNull { it.yieldKg } ?: 0.0) * 1.1).toFloat().coerceAtLeast(0.1f)
    Canvas(Modifier.fillMaxWidth().height(140.dp)) {
        fun at(dim: Float, y: Float) = Offset(dim / maxDim * size.width, size.height - y / maxYield * size.height)
        drawLine(Color.Gray, Offset(0f, size.height), Offset(size.width, size.height))
        drawLine(Color.Gray, Offset(0f, 0f), Offset(0f, size.height))
        if (c.curve.size > 1) {
            val path = Path()
            c.curve.forEachIndexed { i, s ->
                val o = at(s.dim.toFloat(), s.yieldKg.toFloat())
                if (i == 0) path.moveTo(o.x, o.y) else path.lineTo(o.x, o.y)
            }
            drawPath(path, included, style = Stroke(width = 2f))
        }
        c.points.forEach { p -> drawCircle(if (p.included) included else excluded, radius = 5f, center = at(p.dim.toFloat(), p.yieldKg.toFloat())) }
    }
    if (c.fitted) {
        Text(
            "Κορυφή την ${c.peakDay?.roundToInt() ?: "—"}η ημέρα με ${fmt(c.peakYield)} kg · σύνολο ${fmt(c.totalYield)} kg σε ${c.lactationDays} ημέρες" +
                (if (c.cappedByNextBirth) " (έως τον επόμενο τοκετό)" else "") +
                " · εμμονή ${fmt(c.persistency)}" + (prevPersistency?.let { " (προηγούμενη ${fmt(it)})" } ?: "") +
                " · R² ${fmt(c.rSquared)} · ${c.usedPoints} μετρήσεις",
            style = MaterialTheme.typography.bodySmall,
        )
    } else {
        Text(
            "Χωρίς προσαρμοσμένη καμπύλη: χρειάζονται τουλάχιστον 3 έγκυρες μετρήσεις (υπάρχουν ${c.usedPoints}).",
            style = MaterialTheme.typography.bodySmall,
        )
    }
    c.points.filter { !it.included }.forEach { p ->
        Text("Εκτός καμπύλης: ημέρα ${p.dim}, ${fmt(p.yieldKg)} kg · ${excludeReasonLabel(p.excludeReason)}", style = MaterialTheme.typography.bodySmall)
    }
}
