/*
 * Shows a stable's milk-recording test days as a paged list beside a detail pane, and lets the
 * user create, edit and delete them. The list loads its first page whenever `refreshKey` changes,
 * and later pages load as the list scrolls near its end. `MilkSessionPane` moves one day through
 * its phases: Setup for a new day, then Record, Scanning, Entry and back to Record. `positions`
 * carries the scanned stalls from Scanning into Entry. Each save of tests rebuilds the day's full
 * test list and sends it through `commit`. `commit` calls `onSessionChanged`, which selects the
 * saved day and bumps `refreshKey` so the list reloads with the new counts.
 */
package alsarix.admin.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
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
import androidx.compose.runtime.MutableState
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
import alsarix.admin.network.AnimalMilkTestDto
import alsarix.admin.network.AnimalsApi
import alsarix.admin.network.ApiClient
import alsarix.admin.network.CreateMilkSessionRequest
import alsarix.admin.network.MilkRecordingApi
import alsarix.admin.network.MilkRecordingSessionDto
import alsarix.admin.network.MilkSessionSummaryDto
import alsarix.admin.network.MilkTestEntryDto
import alsarix.admin.network.OperationDto
import java.time.LocalDate
import kotlinx.coroutines.launch

/**
 * Rows per request, used for the first-page load and handed to the paging collector for later
 * pages.
 */
private const val MILK_PAGE_SIZE = 20

/** The recording schemes a test day can follow, with what they mean. */
internal val milkSchemes = listOf(
    "A" to "A · και οι δύο αρμέξεις ζυγίζονται",
    "AT" to "AT · μία άρμεξη, εναλλάξ πρωί-βράδυ",
    "AC" to "AC · μία άρμεξη, με έλεγχο από το σύνολο του κοπαδιού",
)

/**
 * Milk recording: the stable's test days, newest first and paged as the list nears its end; a
 * picked one opens beside the list with its tests, a new one starts from its setup.
 */
@Composable
fun MilkRecordingTab(apiClient: ApiClient, stableId: String, operations: List<OperationDto>, modifier: Modifier = Modifier) {
    // Keyed on `apiClient`, so both API wrappers survive recomposition and are rebuilt only when
    // the client changes.
    val api = remember(apiClient) { MilkRecordingApi(apiClient) }
    val animalsApi = remember(apiClient) { AnimalsApi(apiClient) }
    val scope = rememberCoroutineScope()
    val snackbar = remember { SnackbarHostState() }
    // Holds the rows loaded so far. `total` is the server's count, which the header shows even
    // while fewer rows are loaded.
    val sessions = remember { mutableStateOf<List<MilkSessionSummaryDto>>(emptyList()) }
    val loading = remember { mutableStateOf(false) }
    val loadingMore = remember { mutableStateOf(false) }
    val total = remember { mutableStateOf(0) }
    // Reset to 1 on every successful reload, so paging after a reload starts again from the first
    // page.
    val pageIndex = remember { mutableStateOf(1) }
    // A counter whose only job is to restart the load effect below. Any increment replaces the
    // list with a fresh first page.
    val refreshKey = remember { mutableStateOf(0) }
    val error = remember { mutableStateOf<String?>(null) }
    // Together with `creatingNew`, this decides what the detail box shows: a picked day, the setup
    // of a new one, or the hint text.
    val selectedId = remember { mutableStateOf<String?>(null) }
    val creatingNew = remember { mutableStateOf(false) }
    // The row waiting for delete confirmation. While it is non-null, the dialog at the end of this
    // function is shown.
    val deleting = remember { mutableStateOf<MilkSessionSummaryDto?>(null) }
    val listState = rememberLazyListState()

    // Changing either key cancels a running load and starts over. On success the first page
    // replaces the list and clears any error. On failure the old rows stay and the error text is
    // set.
    LaunchedEffect(stableId, refreshKey.value) {
        loading.value = true
        runCatching { api.listSessions(stableId, 1, MILK_PAGE_SIZE) }
            .onSuccess { sessions.value = it.items; total.value = it.totalCount; pageIndex.value = 1; error.value = null }
            .onFailure { error.value = it.uiErrorOrThrow() }
        // Cleared after either outcome, because `runCatching` turns the failure into a value
        // instead of leaving the effect.
        loading.value = false
    }
    LaunchedEffect(listState) {
        // True when the last visible index is within three of the item count. For example, with 20
        // items and row 17 visible, 17 >= 17 is true. With nothing laid out, -1 >= -3 is also
        // true.
        val nearEnd = snapshotFlow {
            val last = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            last >= listState.layoutInfo.totalItemsCount - 3
        }
        // Each near-end value passes through `MilkRecordingTabFilterFlow`. The collector receives
        // the same loading flags, row list, total, page index and page size as the first-page
        // load.
        MilkRecordingTabFilterFlow(nearEnd).collect(
            MilkRecordingTabLoadCollector(scope, loading, loadingMore, sessions, total, pageIndex, api, stableId, MILK_PAGE_SIZE),
        )
    }

    // Called by the pane after it creates or saves a day. A returned session becomes the selection
    // and ends new-day mode. Every call bumps `refreshKey` so the list shows updated counts and
    // totals.
    val onSessionChanged: (MilkRecordingSessionDto?) -> Unit = { s ->
        if (s != null) {
            selectedId.value = s.id
            creatingNew.value = false
        }
        refreshKey.value++
    }

    // The list column has a fixed 340dp width and the detail pane takes the rest. The snackbar
    // overlays both.
    Box(modifier.fillMaxSize()) {
        Row(Modifier.fillMaxSize()) {
            Column(Modifier.width(340.dp).fillMaxHeight()) {
                Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("Ημέρες ελέγχου (${total.value})", style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
                    // Clearing the selection along with setting `creatingNew` makes the detail box
                    // open the setup for a new day.
                    Button(onClick = { creatingNew.value = true; selectedId.value = null }) {
                        Icon(Icons.Filled.Add, contentDescription = null)
                        Text("Νέα", Modifier.padding(start = 8.dp))
                    }
                }
                if (loading.value) LinearProgressIndicator(Modifier.fillMaxWidth())
                error.value?.let { Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(12.dp)) }
                // Shown only when nothing is loading and no error is shown, so the empty message
                // doesn't flash during the first load or appear beside an error.
                if (!loading.value && error.value == null && sessions.value.isEmpty()) {
                    Text("Δεν υπάρχουν γαλακτομετρήσεις.", color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.padding(12.dp))
                }
                // Shares `listState` with the near-end flow, so scrolling this list is what drives
                // paging.
                LazyColumn(Modifier.weight(1f), state = listState, contentPadding = PaddingValues(8.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Read once, so the keys, content types and the rows indexed below all come
                    // from the same list snapshot.
                    val rows = sessions.value
                    // Rows are keyed by session id, so existing rows keep their place and state
                    // when later pages are appended.
                    items(
                        rows.size,
                        key = MilkRecordingIndexedItemKey({ _, s -> (s as MilkSessionSummaryDto).id }, rows),
                        contentType = MilkRecordingIndexedItemType(rows),
                    ) { i ->
                        val s = rows[i]
                        // The card is highlighted when its id matches the open day.
                        SessionRowCard(
                            selected = s.id == selectedId.value,
                            title = "${s.date} · σχήμα ${s.scheme}",
                            subtitle = "${s.animalsMeasured} ζώα · ${fmt(s.measuredTotalKg)} kg",
                            onClick = MilkRecordingSelectAction(s, creatingNew, selectedId),
                            onDelete = MilkRecordingDeleteRequest(s, deleting),
                        )
                    }
                    // The spinner row counts in `totalItemsCount`, which the near-end check reads.
                    if (loadingMore.value) {
                        item { Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() } }
                    }
                }
            }
            VerticalDivider()
            // The pane content receives the id to open, which is null for a new day, and a close
            // callback from the detail box.
            SessionDetailBox(creatingNew, selectedId, "Επιλέξτε μια ημέρα ελέγχου ή δημιουργήστε νέα.") { id, onClose ->
                MilkSessionPane(api, animalsApi, stableId, id, snackbar, onSessionChanged, onClose)
            }
        }
        // One snackbar host serves both the list and the pane's messages.
        SnackbarHost(snackbar, Modifier.align(Alignment.BottomCenter))
    }

    // Confirming closes the dialog first. If the day being deleted is open, the selection is
    // cleared so the pane doesn't stay on a removed day. The delete then runs in the screen's
    // scope and receives `refreshKey` and the snackbar.
    deleting.value?.let { t ->
        AlertDialog(
            onDismissRequest = { deleting.value = null },
            title = { Text("Διαγραφή ημέρας ελέγχου") },
            text = { Text("Να διαγραφεί η γαλακτομέτρηση της ${t.date} με τις ${t.animalsMeasured} μετρήσεις της;") },
            confirmButton = {
                TextButton(onClick = {
                    deleting.value = null
                    if (selectedId.value == t.id) selectedId.value = null
                    scope.launch { MilkRecordingDeleteAction(api, stableId, t, refreshKey, snackbar).execute() }
                }) { Text("Διαγραφή") }
            },
            dismissButton = { TextButton(onClick = { deleting.value = null }) { Text("Άκυρο") } },
        )
    }
}

/** A number with at most two decimals, without trailing zeros. */
internal fun fmt(v: Double?): String = v?.let { "%.2f".format(it).trimEnd('0').trimEnd('.', ',') } ?: "—"

/** One day in a session list: picked on click, deleted from its bin. */
@Composable
internal fun SessionRowCard(selected: Boolean, title: String, subtitle: String, onClick: () -> Unit, onDelete: () -> Unit) {
    // The whole card is clickable. The bin's `IconButton` handles its own click, so pressing it
    // requests the delete without also selecting the row.
    Card(
        Modifier.fillMaxWidth().clickable(onClick = onClick),
        colors = if (selected) CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.secondaryContainer) else CardDefaults.cardColors(),
    ) {
        Row(Modifier.padding(start = 12.dp, top = 4.dp, bottom = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(title, style = MaterialTheme.typography.titleSmall)
                Text(subtitle, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            IconButton(onClick = onDelete) { Icon(Icons.Filled.Delete, contentDescription = "Διαγραφή") }
        }
    }
}

/** One stall of the entry phase: the animal and the yield, fat and protein typed for it. */
@Composable
internal fun EntryCard(row: PosRow, onYield: (String) -> Unit, onFat: (String) -> Unit, onProtein: (String) -> Unit) {
    // A fixed 160dp label column on the left, with the three fields sharing the remaining width
    // equally.
    Card(Modifier.fillMaxWidth()) {
        Row(Modifier.padding(12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.width(160.dp)) {
                Text("Θέση ${row.position}", style = MaterialTheme.typography.labelMedium)
                Text(row.animalCode ?: "—", style = MaterialTheme.typography.titleSmall)
                row.animalName?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
            }
            // The fields hold raw text, and the callbacks pass the text back unparsed. Parsing
            // happens only at save time, in `entriesFromRows`.
            OutlinedTextField(row.yieldText, onYield, label = { Text("Γάλα (kg)") }, singleLine = true, modifier = Modifier.weight(1f))
            OutlinedTextField(row.fatText, onFat, label = { Text("Λίπος %") }, singleLine = true, modifier = Modifier.weight(1f))
            OutlinedTextField(row.proteinText, onProtein, label = { Text("Πρωτεΐνη %") }, singleLine = true, modifier = Modifier.weight(1f))
        }
    }
}

/** The new tests of the entry phase, or the first stall whose yield isn't a number. */
internal fun entriesFromRows(positions: List<PosRow>): Result<List<MilkTestEntryDto>> = runCatching {
    // Indexes are taken before empty stalls are filtered out, so `scanPosition` counts them too.
    // For example, rows [animal, empty, animal] give scan positions 1 and 3. The first row whose
    // yield doesn't parse raises an error naming its stall. `runCatching` turns that into a
    // failure, and no entries are returned. Non-empty rows are expected to carry an animal id.
    positions.withIndex().filter { !it.value.isEmpty }.map { (i, r) ->
        val kg = parseDecimal(r.yieldText) ?: error("Συμπληρώστε την ποσότητα γάλακτος της θέσης ${r.position}.")
        // Fat and protein are passed exactly as `parseDecimal` returns them, so they may be null
        // while the yield may not.
        MilkTestEntryDto(r.animalId!!, r.position, i + 1, kg, parseDecimal(r.fatText), parseDecimal(r.proteinText))
    }
}

/** One test day: its setup when new, its tests, scanning animals into stalls, then typing their yields. */
@Composable
private fun MilkSessionPane(
    api: MilkRecordingApi,
    animalsApi: AnimalsApi,
    stableId: String,
    sessionId: String?,
    snackbar: SnackbarHostState,
    onSessionChanged: (MilkRecordingSessionDto?) -> Unit,
    onClose: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    // Starts as the opened id and is set after a create, so later commits target the new day.
    // `commit` does nothing while this is null.
    val sessionIdState = remember { mutableStateOf(sessionId) }
    // Null until the day is fetched or created. The Record phase shows a loading indicator until
    // then.
    val sessionState = remember { mutableStateOf<MilkRecordingSessionDto?>(null) }
    // A new day starts at setup, while an existing day opens straight on its tests.
    val phase = remember { mutableStateOf(if (sessionId == null) MilkPhase.Setup else MilkPhase.Record) }
    // The stalls scanned in this pass, in order. They are shared by the Scanning and Entry phases
    // and cleared when scanning starts, on cancel, and after a successful save.
    val positions = remember { mutableStateListOf<PosRow>() }
    // Lookup maps for scanned input, filled by `loadScanMaps` when scanning first opens.
    val byElectronic = remember { mutableStateMapOf<String, AnimalDto>() }
    val byCode = remember { mutableStateMapOf<String, AnimalDto>() }
    var editing by remember { mutableStateOf<AnimalMilkTestDto?>(null) }
    // Disables the create and save buttons while their request runs.
    var busy by remember { mutableStateOf(false) }

    // On failure `sessionState` stays null, so the Record phase keeps showing its loading
    // indicator.
    LaunchedEffect(sessionId) {
        if (sessionId != null) {
            runCatching { api.getSession(stableId, sessionId) }
                .onSuccess { sessionState.value = it }
                .onFailure { snackbar.showSnackbar(it.uiErrorOrThrow() ?: "Η γαλακτομέτρηση δεν βρέθηκε.") }
        }
    }
    // Keyed on a boolean, so this runs when entering or leaving scanning but not on other phase
    // changes. The animals load only while `byCode` is empty. If it is still empty after a
    // failure, the next entry into scanning tries again.
    LaunchedEffect(phase.value == MilkPhase.Scanning) {
        if (phase.value == MilkPhase.Scanning && byCode.isEmpty()) {
            runCatching { loadScanMaps(animalsApi, stableId, byElectronic, byCode) }
                .onFailure { snackbar.showSnackbar(it.uiErrorOrThrow() ?: "Αδυναμία φόρτωσης ζώων.") }
        }
    }

    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        val session = sessionState.value
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                if (session == null) "Νέα ημέρα ελέγχου" else "Γαλακτομέτρηση ${session.date} · σχήμα ${session.scheme}",
                style = MaterialTheme.typography.titleLarge,
                modifier = Modifier.weight(1f),
            )
            TextButton(onClick = onClose) { Text("Κλείσιμο") }
        }
        when (phase.value) {
            // `busy` is set before launching, so a second click can't start another create. On
            // success the pane records the new day and its id, moves to Record, and tells the
            // list. `busy` is reset after either outcome.
            MilkPhase.Setup -> MilkSetup(busy) { request ->
                busy = true
                scope.launch {
                    runCatching { api.createSession(stableId, request) }
                        .onSuccess { s ->
                            sessionState.value = s
                            sessionIdState.value = s.id
                            phase.value = MilkPhase.Record
                            onSessionChanged(s)
                        }
                        .onFailure { snackbar.showSnackbar(it.uiErrorOrThrow() ?: "Αποτυχία δημιουργίας γαλακτομέτρησης.") }
                    busy = false
                }
            }
            MilkPhase.Record -> {
                if (session == null) {
                    AmsLoadingIndicator()
                    // Ends the column early, so only the header and the indicator show until the
                    // day arrives.
                    return@Column
                }
                // The flock total and the empty-stall parts appear only when the day has them.
                Text(
                    "${session.animalsMeasured} ζώα · μετρημένα ${fmt(session.measuredTotalKg)} kg" +
                        (session.totalFlockDailyYieldKg?.let { " · κοπάδι ${fmt(it)} kg/ημέρα" } ?: "") +
                        (if (session.emptyPositions.isEmpty()) "" else " · κενές θέσεις ${session.emptyPositions.joinToString(", ")}"),
                )
                session.notes?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Each scanning pass starts from an empty stall list.
                    Button(onClick = { positions.clear(); phase.value = MilkPhase.Scanning }) { Text("Σάρωση ζώων") }
                }
                HorizontalDivider()
                if (session.tests.isEmpty()) Text("Καμία μέτρηση ακόμη.", color = MaterialTheme.colorScheme.onSurfaceVariant)
                LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    items(session.tests.size, key = { session.tests[it].id }) { i ->
                        val t = session.tests[i]
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text("${t.positionNumber}.", Modifier.width(40.dp))
                            Text(t.animalCode ?: t.animalId, Modifier.weight(1f))
                            // Shows the measured yield next to the corrected daily yield, both as
                            // stored on the test.
                            Text("${fmt(t.measuredYieldKg)} kg → ${fmt(t.correctedDailyYieldKg)} kg/ημ.", Modifier.weight(1.4f))
                            Text("Λ ${fmt(t.fatPct)} · Π ${fmt(t.proteinPct)}", Modifier.weight(1f))
                            IconButton(onClick = { editing = t }) { Icon(Icons.Filled.Edit, contentDescription = "Επεξεργασία") }
                            IconButton(onClick = {
                                scope.launch {
                                    // Hands every stored test except this one to
                                    // `commitRemaining`. List `minus` removes the first element
                                    // equal to `t`.
                                    commitRemaining(session.tests - t, sessionIdState, api, stableId, sessionState, onSessionChanged, snackbar)
                                }
                            }) { Icon(Icons.Filled.Delete, contentDescription = "Διαγραφή μέτρησης") }
                        }
                    }
                }
            }
            MilkPhase.Scanning -> {
                Text("Σαρώστε τα ζώα με τη σειρά των θέσεων· μια κενή θέση καταγράφεται με το κουμπί.")
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Each raw scan is handled in its own coroutine, with the lookup maps, the
                    // stall list and the current session.
                    ScanField({ raw ->
                        scope.launch { handleScanInput(raw, byElectronic, byCode, snackbar, scope, positions, sessionState, api, stableId) }
                    })
                    // The empty stall gets the number one past the highest of the scanned rows,
                    // the stored tests and the stored empty stalls. For example, scans up to 4,
                    // stored tests up to 12 and empty [13] give 14.
                    OutlinedButton(onClick = {
                        val last = maxOf(
                            positions.maxOfOrNull { it.position } ?: 0,
                            session?.tests.orEmpty().maxOfOrNull { it.positionNumber } ?: 0,
                            session?.emptyPositions.orEmpty().maxOrNull() ?: 0,
                        )
                        positions.add(PosRow(last + 1, isEmpty = true))
                    }) { Text("Κενή θέση") }
                }
                LazyColumn(Modifier.weight(1f)) {
                    items(positions.size) { i ->
                        val r = positions[i]
                        Text("${r.position}. " + if (r.isEmpty) "— κενή θέση —" else "${r.animalCode ?: r.animalId} ${r.animalName.orEmpty()}")
                    }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Cancel discards this pass's scans and returns to the stored tests.
                    OutlinedButton(onClick = { positions.clear(); phase.value = MilkPhase.Record }) { Text("Άκυρο") }
                    // Enabled with at least one row, even if every row is an empty stall. In that
                    // case Entry lists nothing.
                    Button(onClick = { phase.value = MilkPhase.Entry }, enabled = positions.isNotEmpty()) { Text("Συνέχεια στις ποσότητες") }
                }
            }
            MilkPhase.Entry -> {
                // Each item keeps its index into `positions`, so the callbacks write back to the
                // right row. Replacing the element via `copy` is what makes the state list
                // recompose.
                val items = positions.withIndex().filter { !it.value.isEmpty }
                val content = EntryPhaseItemContent(
                    items,
                    { i, v -> positions[i] = positions[i].copy(yieldText = v) },
                    { i, v -> positions[i] = positions[i].copy(fatText = v) },
                    { i, v -> positions[i] = positions[i].copy(proteinText = v) },
                )
                // Keyed by stall number, which stays stable while text is typed.
                LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    items(
                        items.size,
                        key = EntryPhaseKey({ it.value.position }, items),
                        contentType = EntryPhaseContentType(EntryPhaseNullContentType, items),
                    ) { i -> content.invoke(this, i) }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Going back keeps `positions`, so scanning continues where it stopped.
                    OutlinedButton(onClick = { phase.value = MilkPhase.Scanning }) { Text("Πίσω στη σάρωση") }
                    // Validation runs before anything is sent. A yield that doesn't parse shows
                    // its message and leaves the button enabled.
                    Button(enabled = !busy, onClick = {
                        val current = sessionState.value ?: return@Button
                        val added = entriesFromRows(positions).getOrElse { e ->
                            scope.launch { snackbar.showSnackbar(e.message.orEmpty()) }
                            return@Button
                        }
                        busy = true
                        scope.launch {
                            // `commit` builds its request from `sessionState`'s empty stalls, so
                            // this pass's empty stalls must be added to the state before the call.
                            sessionState.value = current.copy(emptyPositions = current.emptyPositions + positions.filter { it.isEmpty }.map { it.position })
                            // The sync replaces every test of the day, so the stored tests are
                            // resent (rebuilt by `testToEntry`) followed by the new ones.
                            val saved = commit(sessionIdState, api, stableId, sessionState, onSessionChanged, snackbar, current.tests.map { testToEntry(it) } + added)
                            if (saved) {
                                positions.clear()
                                phase.value = MilkPhase.Record
                            } else {
                                // On failure the state is restored, so the empty stalls added
                                // above don't linger. On success `commit` has already stored the
                                // server's answer.
                                sessionState.value = current
                            }
                            busy = false
                        }
                    }) { Text("Αποθήκευση") }
                }
            }
        }
    }

    // Closing comes first. The whole test list is then rebuilt with only the edited test changed,
    // keeping its notes and health flag through `testToEntry`. If no session is loaded, nothing is
    // sent.
    editing?.let { t -> MilkTestEditDialog(t, onDismiss = { editing = null }) { kg, fat, protein ->
        editing = null
        val session = sessionState.value ?: return@MilkTestEditDialog
        val entries = session.tests.map { if (it.id == t.id) testToEntry(it).copy(measuredYieldKg = kg, fatPct = fat, proteinPct = protein) else testToEntry(it) }
        scope.launch { commit(sessionIdState, api, stableId, sessionState, onSessionChanged, snackbar, entries) }
    } }
}

/** The new test day's date, scheme, flock total (for the single-milking schemes) and notes. */
@Composable
private fun MilkSetup(busy: Boolean, onCreate: (CreateMilkSessionRequest) -> Unit) {
    // Today's date as `yyyy-MM-dd` text, which the user may edit freely before it is trimmed and
    // sent.
    var date by remember { mutableStateOf(LocalDate.now().toString()) }
    var scheme by remember { mutableStateOf("A") }
    var flock by remember { mutableStateOf("") }
    var notes by remember { mutableStateOf("") }
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        OutlinedTextField(date, { date = it }, label = { Text("Ημερομηνία (ΕΕΕΕ-ΜΜ-ΗΗ)") }, singleLine = true)
        Text("Σχήμα γαλακτομέτρησης", style = MaterialTheme.typography.labelLarge)
        milkSchemes.forEach { (code, label) -> FilterChip(scheme == code, { scheme = code }, { Text(label) }) }
        // The flock total is asked for only in the single-milking schemes.
        if (scheme != "A") {
            OutlinedTextField(flock, { flock = it }, label = { Text("Ημερήσια παραγωγή κοπαδιού (kg, προαιρετικά)") }, singleLine = true, modifier = Modifier.width(420.dp))
        }
        OutlinedTextField(notes, { notes = it }, label = { Text("Σημειώσεις") })
        Spacer(Modifier.padding(4.dp))
        // Under scheme A the flock total is always sent as null, even if typed earlier under
        // another scheme. Blank notes become null.
        Button(enabled = !busy, onClick = {
            onCreate(CreateMilkSessionRequest(date = date.trim(), scheme = scheme, totalFlockDailyYieldKg = if (scheme == "A") null else parseDecimal(flock), notes = notes.ifBlank { null }))
        }) { Text("Δημιουργία") }
    }
}

/** A stored test's yield, fat and protein, changed. */
@Composable
private fun MilkTestEditDialog(t: AnimalMilkTestDto, onDismiss: () -> Unit, onSave: (Double, Double?, Double?) -> Unit) {
    // Seeded through `fmt`, so 12.50 shows as "12.5". A missing fat or protein starts empty rather
    // than as `fmt`'s dash.
    val yieldText = remember { mutableStateOf(fmt(t.measuredYieldKg)) }
    val fatText = remember { mutableStateOf(t.fatPct?.let { fmt(it) }.orEmpty()) }
    val proteinText = remember { mutableStateOf(t.proteinPct?.let { fmt(it) }.orEmpty()) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Μέτρηση θέσης ${t.positionNumber} · ${t.animalCode ?: ""}") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                DecimalField(yieldText, "Γάλα (kg)")
                DecimalField(fatText, "Λίπος %")
                DecimalField(proteinText, "Πρωτεΐνη %")
            }
        },
        confirmButton = {
            TextButton(enabled = parseDecimal(yieldText.value) != null, onClick = {
                onSave(parseDecimal(yieldText.value)!!, parseDecimal(fatText.value), parseDecimal(proteinText.value))
            }) { Text("Αποθήκευση") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Άκυρο") } },
    )
}

@Composable
internal fun DecimalField(state: MutableState<String>, label: String) {
    // A blank field is never flagged, while non-blank text that doesn't parse shows as an error.
    OutlinedTextField(state.value, { state.value = it }, label = { Text(label) }, singleLine = true, isError = state.value.isNotBlank() && parseDecimal(state.value) == null)
}
