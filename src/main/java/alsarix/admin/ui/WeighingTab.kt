/*
 * Shows a stable's weighing sessions as a paged list beside a detail pane, and takes one session
 * from creation through scanning animals and typing their weights to saving. The tab owns the list
 * state: the first page reloads whenever stableId or refreshKey changes, and more pages are
 * requested as the list's last visible item nears the end. The pane keeps its own phase, scanned
 * rows and animal lookup maps. Each edit builds the session's whole new list of weights, and a
 * successful save calls onSessionChanged, which selects that session and bumps refreshKey so the
 * list reloads from page one.
 */
package alsarix.admin.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import alsarix.admin.network.AnimalDto
import alsarix.admin.network.AnimalWeightDto
import alsarix.admin.network.AnimalsApi
import alsarix.admin.network.ApiClient
import alsarix.admin.network.OperationDto
import alsarix.admin.network.WeighingApi
import alsarix.admin.network.WeighingSessionDto
import alsarix.admin.network.WeighingSummaryDto
import java.time.LocalDate
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

/**
 * Used both for the first page at load and for each later page the collector requests.
 */
private const val WEIGHING_PAGE_SIZE = 20

/** The scanned animals with their typed weights as new weights of the day, or the first place without a weight. */
internal fun weightsFromRows(positions: List<WPosRow>, date: String): Result<List<AnimalWeightDto>> = runCatching {
    // The row's own position and its one-based index i + 1 both go into the weight, so three rows
    // always get 1, 2, 3 from the index whatever their positions are; the id is left empty.
    positions.mapIndexed { i, r ->
        val kg = parseDecimal(r.weightText) ?: error("Συμπληρώστε το βάρος της θέσης ${r.position}.")
        AnimalWeightDto("", r.animalId, r.animalCode, r.animalName, r.position, i + 1, date, kg)
    }
}

/**
 * Weighings: the stable's weighing days, newest first and paged as the list nears its end; a
 * picked one opens beside the list with its weights, a new one starts from its date.
 */
@Composable
fun WeighingTab(apiClient: ApiClient, stableId: String, operations: List<OperationDto>, modifier: Modifier = Modifier) {
    // Keyed on apiClient, so a new client builds new API objects and these are not rebuilt on
    // every recomposition.
    val api = remember(apiClient) { WeighingApi(apiClient) }
    val animalsApi = remember(apiClient) { AnimalsApi(apiClient) }
    // Tied to the composition; used for deletes launched from the confirm dialog.
    val scope = rememberCoroutineScope()
    val snackbar = remember { SnackbarHostState() }
    val sessions = remember { mutableStateOf<List<WeighingSummaryDto>>(emptyList()) }
    val loading = remember { mutableStateOf(false) }
    val loadingMore = remember { mutableStateOf(false) }
    // The server's total count, shown in the header and passed to the page collector along with
    // the loaded list.
    val total = remember { mutableStateOf(0) }
    // Reset to 1 on every reload so paging starts again after the first page.
    val pageIndex = remember { mutableStateOf(1) }
    // Only ever incremented; each change restarts the load effect below.
    val refreshKey = remember { mutableStateOf(0) }
    val error = remember { mutableStateOf<String?>(null) }
    val selectedId = remember { mutableStateOf<String?>(null) }
    // When true the detail box shows a new session; the New button and row selection both change
    // it together with selectedId.
    val creatingNew = remember { mutableStateOf(false) }
    // Non-null while the delete confirmation dialog is open for that session.
    var deleting by remember { mutableStateOf<WeighingSummaryDto?>(null) }
    val listState = rememberLazyListState()

    // Restarts on a new stableId or refreshKey, cancelling a load still running, and replaces the
    // whole list with page one.
    LaunchedEffect(stableId, refreshKey.value) {
        loading.value = true
        runCatching { api.listSessions(stableId, 1, WEIGHING_PAGE_SIZE) }
            .onSuccess { sessions.value = it.items; total.value = it.totalCount; pageIndex.value = 1; error.value = null }
            .onFailure { error.value = it.uiErrorOrThrow() }
        // Cleared after either outcome, so the progress bar and empty message never stick.
        loading.value = false
    }
    LaunchedEffect(listState) {
        snapshotFlow {
            // An empty list gives -1 here, and -1 >= 0 - 3 holds, so the condition is true before
            // anything is loaded.
            val last = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            // True when the last visible item is within three of the end; with 20 items, index 17
            // visible gives 17 >= 17.
            last >= listState.layoutInfo.totalItemsCount - 3
        }.filter { it }.collect(
            SessionPageCollector(scope, loading, loadingMore, sessions, total, pageIndex, api, stableId, WEIGHING_PAGE_SIZE),
        )
    }

    // Called after a session is created or its weights are saved: shows that session, leaves
    // new-session mode and reloads the list.
    val onSessionChanged: (WeighingSessionDto) -> Unit = { s ->
        selectedId.value = s.id
        creatingNew.value = false
        refreshKey.value++
    }

    Box(modifier.fillMaxSize()) {
        Row(Modifier.fillMaxSize()) {
            // Fixed-width list column; the detail pane takes the rest of the row.
            Column(Modifier.width(340.dp).fillMaxHeight()) {
                Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("Ζυγίσματα (${total.value})", style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
                    // Starting a new session clears the selection so no row shows as selected.
                    Button(onClick = { creatingNew.value = true; selectedId.value = null }) {
                        Icon(Icons.Filled.Add, contentDescription = null)
                        Text("Νέο", Modifier.padding(start = 8.dp))
                    }
                }
                if (loading.value) LinearProgressIndicator(Modifier.fillMaxWidth())
                error.value?.let { Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(12.dp)) }
                // The empty message appears only when not loading and no error is shown, so it
                // never sits beside the progress bar or an error.
                if (!loading.value && error.value == null && sessions.value.isEmpty()) {
                    Text("Δεν υπάρχουν ζυγίσματα.", color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.padding(12.dp))
                }
                LazyColumn(Modifier.weight(1f), state = listState, contentPadding = PaddingValues(8.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    val rows = sessions.value
                    // Keyed by session id so rows keep their identity when a reload replaces the
                    // list.
                    items(rows.size, key = { rows[it].id }) { i ->
                        val s = rows[i]
                        SessionRowCard(
                            selected = s.id == selectedId.value,
                            title = s.date,
                            subtitle = "${s.animalsWeighed} ζώα · μέσο βάρος ${fmt(s.averageWeightKg)} kg",
                            onClick = ToggleSessionSelection(s, creatingNew, selectedId),
                            onDelete = { deleting = s },
                        )
                    }
                    // A trailing spinner item while another page is loading.
                    if (loadingMore.value) {
                        item { Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() } }
                    }
                }
            }
            VerticalDivider()
            // The content lambda receives the session id to show, or null for a new one, and a
            // close callback.
            SessionDetailBox(creatingNew, selectedId, "Επιλέξτε ένα ζύγισμα ή δημιουργήστε νέο.") { id, onClose ->
                WeighingSessionPane(api, animalsApi, stableId, id, snackbar, onSessionChanged, onClose)
            }
        }
        SnackbarHost(snackbar, Modifier.align(Alignment.BottomCenter))
    }

    // Confirm closes the dialog first, drops the selection if the deleted session is the one open,
    // then deletes in the background with refreshKey passed along.
    deleting?.let { s ->
        AlertDialog(
            onDismissRequest = { deleting = null },
            title = { Text("Διαγραφή ζυγίσματος") },
            text = { Text("Να διαγραφεί το ζύγισμα της ${s.date} με τα ${s.animalsWeighed} βάρη του;") },
            confirmButton = {
                TextButton(onClick = {
                    deleting = null
                    if (selectedId.value == s.id) selectedId.value = null
                    scope.launch { deleteSessionAndRefresh(api, stableId, s, refreshKey, snackbar) }
                }) { Text("Διαγραφή") }
            },
            dismissButton = { TextButton(onClick = { deleting = null }) { Text("Άκυρο") } },
        )
    }
}

/** One weighing day: its date when new, its weights, scanning animals, then typing their weights. */
@Composable
private fun WeighingSessionPane(
    api: WeighingApi,
    animalsApi: AnimalsApi,
    stableId: String,
    id: String?,
    snackbar: SnackbarHostState,
    onSessionChanged: (WeighingSessionDto) -> Unit,
    onClose: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    // remember has no key, so this holds the id from the first composition; it is passed on to
    // creation and to every save.
    val sessionId = remember { mutableStateOf(id) }
    val session = remember { mutableStateOf<WeighingSessionDto?>(null) }
    // A new session starts in Setup to pick its date; an existing one opens straight to Record.
    val phase = remember { mutableStateOf(if (id == null) WeighPhase.Setup else WeighPhase.Record) }
    // The scanned animals in scan order; cleared when a scan starts, is cancelled or is saved.
    val positions = remember { mutableStateListOf<WPosRow>() }
    // Lookups for scanned values, one by electronic id and one by code, passed to loading and to
    // scan handling.
    val byElectronic = remember { mutableStateMapOf<String, AnimalDto>() }
    val byCode = remember { mutableStateMapOf<String, AnimalDto>() }
    val saving = remember { mutableStateOf(false) }
    // Defaults to today as an ISO date such as 2024-03-01, matching the field's year-month-day
    // label.
    val dateIso = remember { mutableStateOf(LocalDate.now().toString()) }
    var editing by remember { mutableStateOf<AnimalWeightDto?>(null) }

    // Only an existing session is fetched; a new pane shows no session until creation.
    LaunchedEffect(id) {
        if (id != null) {
            runCatching { api.getSession(stableId, id) }
                .onSuccess { session.value = it }
                .onFailure { snackbar.showSnackbar(it.uiErrorOrThrow() ?: "Το ζύγισμα δεν βρέθηκε.") }
        }
    }
    // Keyed on the boolean, so the effect reruns only when entering or leaving Scanning; the
    // byCode check loads the animals at most once while it holds data.
    LaunchedEffect(phase.value == WeighPhase.Scanning) {
        if (phase.value == WeighPhase.Scanning && byCode.isEmpty()) {
            runCatching { loadScanMaps(animalsApi, stableId, byElectronic, byCode) }
                .onFailure { snackbar.showSnackbar(it.uiErrorOrThrow() ?: "Αδυναμία φόρτωσης ζώων.") }
        }
    }

    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // Null until the session loads or is created, which also picks the title.
        val day = session.value
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(if (day == null) "Νέο ζύγισμα" else "Ζύγισμα ${day.date}", style = MaterialTheme.typography.titleLarge, modifier = Modifier.weight(1f))
            TextButton(onClick = onClose) { Text("Κλείσιμο") }
        }
        when (phase.value) {
            WeighPhase.Setup -> {
                // Free text; the date is passed as typed to creation.
                OutlinedTextField(dateIso.value, { dateIso.value = it }, label = { Text("Ημερομηνία (ΕΕΕΕ-ΜΜ-ΗΗ)") }, singleLine = true)
                Button(enabled = !saving.value, onClick = {
                    scope.launch { createSessionAndReset(saving, api, stableId, dateIso, onSessionChanged, positions, session, sessionId, phase, snackbar) }
                }) { Text("Δημιουργία") }
            }
            WeighPhase.Record -> {
                if (day == null) {
                    // Until the session arrives only a spinner shows, and returning from the
                    // Column lambda skips the weights list.
                    AmsLoadingIndicator()
                    return@Column
                }
                Text("${day.animalsWeighed} ζώα · μέσο βάρος ${fmt(day.averageWeightKg)} kg")
                // Clears rows left from an earlier scan before a new one starts.
                Button(onClick = { positions.clear(); phase.value = WeighPhase.Scanning }) { Text("Σάρωση ζώων") }
                HorizontalDivider()
                if (day.weights.isEmpty()) Text("Κανένα βάρος ακόμη.", color = MaterialTheme.colorScheme.onSurfaceVariant)
                LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    // Keyed by stored weight id.
                    items(day.weights.size, key = { day.weights[it].id }) { i ->
                        val w = day.weights[i]
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text("${w.positionNumber}.", Modifier.width(40.dp))
                            // Falls back to the animal id when both code and name are null.
                            Text(listOfNotNull(w.animalCode, w.animalName).joinToString(" · ").ifEmpty { w.animalId }, Modifier.weight(1f))
                            Text("${fmt(w.weightKg)} kg", Modifier.weight(0.6f))
                            IconButton(onClick = { editing = w }) { Icon(Icons.Filled.Edit, contentDescription = "Επεξεργασία") }
                            IconButton(onClick = {
                                scope.launch { commitRemainingWeights(day.weights - w, sessionId, api, stableId, onSessionChanged, session, snackbar) }
                            }) { Icon(Icons.Filled.Delete, contentDescription = "Διαγραφή βάρους") }
                        }
                    }
                }
            }
            WeighPhase.Scanning -> {
                Text("Σαρώστε τα ζώα με τη σειρά που ζυγίζονται.")
                // Each scan runs in its own coroutine with the lookup maps and the row list it may
                // add to.
                ScanField({ raw ->
                    scope.launch { handleScanAndRecord(raw, byElectronic, byCode, snackbar, positions, scope, session, api, stableId) }
                })
                LazyColumn(Modifier.weight(1f)) {
                    items(positions.size) { i -> Text("${positions[i].position}. ${positions[i].animalCode ?: positions[i].animalId} ${positions[i].animalName.orEmpty()}") }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Cancel discards the scanned rows and returns to the weights list.
                    OutlinedButton(onClick = { positions.clear(); phase.value = WeighPhase.Record }) { Text("Άκυρο") }
                    // Weights can be typed only once at least one animal has been scanned.
                    Button(onClick = { phase.value = WeighPhase.Entry }, enabled = positions.isNotEmpty()) { Text("Συνέχεια στα βάρη") }
                }
            }
            WeighPhase.Entry -> {
                LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Keyed by position, so positions must be unique within the rows or the list
                    // fails on duplicate keys.
                    items(positions.size, key = { positions[it].position }) { i ->
                        val r = positions[i]
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                            Text("${r.position}. ${r.animalCode ?: r.animalId}", Modifier.width(200.dp))
                            // Replaces row i with a copy; positions is snapshot state, so the
                            // field redraws with the new text.
                            OutlinedTextField(r.weightText, { v -> positions[i] = r.copy(weightText = v) }, label = { Text("Βάρος (kg)") }, singleLine = true)
                        }
                    }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Going back keeps the rows and any weights already typed.
                    OutlinedButton(onClick = { phase.value = WeighPhase.Scanning }) { Text("Πίσω στη σάρωση") }
                    // Rows are checked before saving is set, so a missing weight leaves the button
                    // enabled and only shows the message.
                    Button(enabled = !saving.value, onClick = {
                        val current = session.value ?: return@Button
                        val added = weightsFromRows(positions, current.date).getOrElse { e ->
                            scope.launch { snackbar.showSnackbar(e.message.orEmpty()) }
                            return@Button
                        }
                        saving.value = true
                        scope.launch {
                            // Sends the stored weights plus the new ones; on success the rows
                            // clear, the pane returns to Record and the tab is told.
                            saveWeights(current.weights + added, snackbar, added.size, sessionId, api, stableId, { s ->
                                positions.clear()
                                phase.value = WeighPhase.Record
                                onSessionChanged(s)
                            }, session)
                            // Reset after saveWeights returns, whether or not the save succeeded.
                            saving.value = false
                        }
                    }) { Text("Αποθήκευση") }
                }
            }
        }
    }

    editing?.let { w ->
        val text = remember(w.id) { mutableStateOf(fmt(w.weightKg)) }
        // Confirm is enabled only while the text parses, which is what keeps the later non-null
        // assertion valid.
        AlertDialog(
            onDismissRequest = { editing = null },
            title = { Text("Βάρος θέσης ${w.positionNumber} · ${w.animalCode.orEmpty()}") },
            text = { DecimalField(text, "Βάρος (kg)") },
            confirmButton = {
                TextButton(enabled = parseDecimal(text.value) != null, onClick = {
                    editing = null
                    val kg = parseDecimal(text.value)!!
                    val day = session.value ?: return@TextButton
                    scope.launch {
                        // Only the weight with the edited id changes; e.g. weights a 50 and b 60
                        // with b set to 62.5 send a 50 and b 62.5.
                        commitUpdatedWeights(day.weights.map { if (it.id == w.id) it.copy(weightKg = kg) else it }, sessionId, api, stableId, onSessionChanged, session, snackbar)
                    }
                }) { Text("Αποθήκευση") }
            },
            dismissButton = { TextButton(onClick = { editing = null }) { Text("Άκυρο") } },
        )
    }
}
