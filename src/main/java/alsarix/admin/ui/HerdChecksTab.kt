/*
 * Shows one stable's herd checks as a list of summaries beside, or instead of, the full record of
 * the picked check, and runs start, lock, delete and scan through HerdChecksApi. HerdChecksTab
 * keeps all screen state in remembered MutableState values and hands them to suspend helpers such
 * as reload, which write results back so the UI recomposes. The list loads whenever stableId
 * changes, and a change of selectedId fetches the full check into selectedFull, which the detail
 * pane and the scan sheet read. Lock and delete go through confirmation dialogs driven by target
 * ids, and closing the scan sheet refetches the check, then reloads the list.
 */
package alsarix.admin.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloseFullscreen
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material.icons.filled.OpenInFull
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import alsarix.admin.network.AlsaRixAnimalSnapshot
import alsarix.admin.network.AlsaRixDto
import alsarix.admin.network.AlsaRixSummaryDto
import alsarix.admin.network.AnimalSortBy
import alsarix.admin.network.AnimalsApi
import alsarix.admin.network.ApiClient
import alsarix.admin.network.HerdChecksApi
import alsarix.admin.network.OperationDto
import alsarix.admin.network.UpdateAlsaRixSnapshotsRequest
import alsarix.admin.network.VariationApi
import kotlinx.coroutines.launch

/**
 * Thin wrappers that only read or write value, with no checks, so for example setSelectedId(null)
 * closes the detail pane exactly as assigning null would.
 */
internal fun MutableState<String?>.readSelectedId(): String? = value
internal fun MutableState<String?>.setSelectedId(id: String?) { value = id }
internal fun MutableState<AlsaRixDto?>.setSelectedFull(check: AlsaRixDto?) { value = check }
internal fun MutableState<Boolean>.setDeleting(on: Boolean) { value = on }
internal fun MutableState<Boolean>.setLocking(on: Boolean) { value = on }
internal fun MutableState<Boolean>.setDetailMaximized(on: Boolean) { value = on }
internal fun MutableState<String?>.setDeleteTargetId(id: String?) { value = id }
internal fun MutableState<String?>.setLockTargetId(id: String?) { value = id }

/** Loads the stable's checks into [items]; on failure the old list stays and [error] says why. */
internal suspend fun reload(
    items: MutableState<List<AlsaRixSummaryDto>>,
    initialLoad: MutableState<Boolean>,
    refreshing: MutableState<Boolean>,
    error: MutableState<String?>,
    api: HerdChecksApi,
    stableId: String,
) {
    // The progress bar shows while loading, and the previous error is cleared so an old message
    // does not sit above a fresh attempt.
    refreshing.value = true
    error.value = null
    // On success the whole list is replaced. When uiErrorOrThrow gives null, the fixed fallback
    // text is used so the error line is still shown.
    runCatching { api.list(stableId) }
        .onSuccess { items.value = it }
        .onFailure { error.value = it.uiErrorOrThrow() ?: "Άγνωστο σφάλμα." }
    // Both flags are reset after either outcome. Clearing initialLoad is what lets the empty-list
    // text appear, and only after the first attempt has finished.
    refreshing.value = false
    initialLoad.value = false
}

/** A check with no snapshot yet gets the stable's alive animals, read page by page from the registry. */
internal suspend fun bootstrapSnapshotIfNeeded(
    animalsApi: AnimalsApi,
    stableId: String,
    operations: List<OperationDto>,
    api: HerdChecksApi,
    check: AlsaRixDto,
): AlsaRixDto {
    // A check that already holds animals, or is locked, comes back unchanged, so calling this
    // again makes no registry or update requests.
    if (check.animals.isNotEmpty() || check.isLocked) return check
    val animals = mutableListOf<AlsaRixAnimalSnapshot>()
    // Pages are counted from 1.
    var page = 1
    while (true) {
        // Pages of 200 animals, sorted by animal code.
        val p = animalsApi.listByStable(stableId, page, 200, null, false, null, AnimalSortBy.AnimalCode, false)
        animals += p.items.map { a ->
            AlsaRixAnimalSnapshot(a.id, a.operationId, a.code, a.electronicCode, a.name, a.species, a.gender, a.birthDate, a.leftEarTag, a.rightEarTag)
        }
        // Stops once the server's pageIndex times pageSize reaches totalCount. For example, with
        // 450 animals: page 1 gives 200 < 450, page 2 gives 400 < 450, page 3 gives 600 ≥ 450, so
        // there are three requests. An empty page also ends the loop, even if totalCount says more
        // are left.
        if (p.pageIndex * p.pageSize >= p.totalCount || p.items.isEmpty()) break
        page++
    }
    // With no animals found, nothing is sent and the check stays empty.
    if (animals.isEmpty()) return check
    // The caller gets the check as the server returns it after storing the snapshot, not the local
    // one.
    return api.updateSnapshots(stableId, check.id, UpdateAlsaRixSnapshotsRequest(animals = animals))
}

/**
 * Any status other than exactly "Locked", including an unknown one, is labelled as open.
 */
private fun checkStatusLabel(status: String) = if (status == "Locked") "Κλειδωμένος" else "Ανοιχτός"

/** One check in the list: when it started, its state and its counts; lock (while open) and delete. */
@Composable
internal fun AlsaRixCard(
    check: AlsaRixSummaryDto,
    selected: Boolean,
    onClick: () -> Unit,
    onLock: () -> Unit,
    onDelete: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The selected card is told apart only by the primaryContainer background.
    Card(
        onClick = onClick,
        modifier = modifier.fillMaxWidth(),
        colors = if (selected) CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer) else CardDefaults.cardColors(),
    ) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(
                if (check.status == "Locked") Icons.Filled.Lock else Icons.Filled.LockOpen,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary,
            )
            Column(Modifier.weight(1f).padding(horizontal = 12.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                // take(10) keeps the first ten characters of startedAt, which is the date part
                // when it is an ISO-8601 timestamp.
                Text("Έλεγχος ${check.startedAt.take(10)} · ${checkStatusLabel(check.status)}", style = MaterialTheme.typography.titleSmall)
                check.startedByName?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
                Text(
                    "Ζώα: ${check.totalAnimals} · Ελεγμένα: ${check.scannedCount} · Προβλήματα: ${check.problemCount} · Μη ελεγμένα: ${check.notCheckedCount}",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // Lock is offered only while the status is not "Locked". Delete is offered in every
            // state.
            if (check.status != "Locked") {
                IconButton(onClick = onLock) { Icon(Icons.Filled.Lock, contentDescription = "Κλείδωμα") }
            }
            IconButton(onClick = onDelete) { Icon(Icons.Filled.Delete, contentDescription = "Διαγραφή") }
        }
    }
}

/**
 * The stable's herd checks: start (or resume the open one), the list with lock and delete, and the
 * selected check beside it (or alone, maximized or on a narrow window), from which the scan sheet
 * opens.
 */
@Composable
fun HerdChecksTab(apiClient: ApiClient, stableId: String, operations: List<OperationDto>, modifier: Modifier = Modifier) {
    // Keyed on apiClient, so the API wrappers are rebuilt only when a different client is passed
    // in.
    val api = remember(apiClient) { HerdChecksApi(apiClient) }
    val animalsApi = remember(apiClient) { AnimalsApi(apiClient) }
    val variationApi = remember(apiClient) { VariationApi(apiClient) }
    val scope = rememberCoroutineScope()
    val snackbar = remember { SnackbarHostState() }
    val items = remember { mutableStateOf<List<AlsaRixSummaryDto>>(emptyList()) }
    val initialLoad = remember { mutableStateOf(true) }
    val refreshing = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    // selectedId is the pick. selectedFull is the full check loaded for it, and stays null until
    // the fetch returns, which the detail pane shows as loading.
    val selectedId = remember { mutableStateOf<String?>(null) }
    val selectedFull = remember { mutableStateOf<AlsaRixDto?>(null) }
    val starting = remember { mutableStateOf(false) }
    val locking = remember { mutableStateOf(false) }
    val deleting = remember { mutableStateOf(false) }
    // A non-null target id is what shows the lock or delete dialog further down.
    val lockTargetId = remember { mutableStateOf<String?>(null) }
    val deleteTargetId = remember { mutableStateOf<String?>(null) }
    val cascade = remember { mutableStateOf(false) }
    val detailMaximized = remember { mutableStateOf(false) }
    // A plain delegated local; the sheet is shown only while this is true and selectedFull is
    // non-null.
    var scanOpen by remember { mutableStateOf(false) }

    // Reloads only when stableId changes. Later refreshes come from the helpers and the sheet's
    // dismiss.
    LaunchedEffect(stableId) { reload(items, initialLoad, refreshing, error, api, stableId) }
    // Restarts on each change of selectedId, cancelling any fetch still running for the previous
    // one.
    LaunchedEffect(selectedId.value) {
        val id = selectedId.value
        if (id == null) {
            selectedFull.value = null
        } else if (selectedFull.value?.id != id) {
            // The result is applied only if the selection still names the same check, so a late
            // reply cannot replace the check now picked. Failures go to the snackbar only when
            // uiErrorOrThrow yields text.
            runCatching { api.get(stableId, id) }
                .onSuccess { if (selectedId.value == it.id) selectedFull.value = it }
                .onFailure { e -> e.uiErrorOrThrow()?.let { snackbar.showSnackbar(it) } }
        }
    }

    // Takes its modifier from the caller, so the same list fills the screen or takes 45% of a
    // split row.
    val list: @Composable (Modifier) -> Unit = { m ->
        Column(m) {
            if (refreshing.value) LinearProgressIndicator(Modifier.fillMaxWidth())
            error.value?.let { Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(12.dp)) }
            // Requires initialLoad to be false, error to be null and the list to be empty, so the
            // empty message never shows during the first load or next to an error.
            if (!initialLoad.value && error.value == null && items.value.isEmpty()) {
                Text("Δεν υπάρχουν έλεγχοι κοπαδιού.", color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.padding(16.dp))
            }
            LazyColumn(
                Modifier.weight(1f),
                contentPadding = PaddingValues(12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                val rows = items.value
                // Rows are keyed by check id so a card keeps its item state when the list is
                // reloaded or reordered.
                val content = ListPaneItemContent(rows, selectedId, lockTargetId, deleteTargetId)
                items(rows.size, key = ListPaneItemKey({ _, c -> c.id }, rows), contentType = ListPaneItemContentType(rows)) { i ->
                    content.invoke(this, i)
                }
            }
        }
    }
    // wide is true only in the split or maximized layout; a narrow window passes false, which
    // hides the maximize toggle because the detail already fills the space.
    val detail: @Composable (Modifier, Boolean) -> Unit = { m, wide ->
        val check = selectedFull.value
        val summary = items.value.find { it.id == selectedId.value }
        Column(m.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    summary?.let { "Έλεγχος ${it.startedAt.take(10)}" } ?: "Έλεγχος κοπαδιού",
                    style = MaterialTheme.typography.titleLarge,
                    modifier = Modifier.weight(1f),
                )
                if (wide) {
                    IconButton(onClick = { detailMaximized.setDetailMaximized(!detailMaximized.value) }) {
                        Icon(
                            if (detailMaximized.value) Icons.Filled.CloseFullscreen else Icons.Filled.OpenInFull,
                            contentDescription = if (detailMaximized.value) "Σμίκρυνση" else "Μεγιστοποίηση",
                        )
                    }
                }
                // Clearing the pick makes the selectedId effect set selectedFull to null and
                // returns the layout to the list alone.
                TextButton(onClick = { selectedId.setSelectedId(null) }) { Text("Κλείσιμο") }
            }
            // Null while the full check is still being fetched.
            if (check == null) {
                AmsLoadingIndicator()
            } else {
                // The lock date is appended only when lockedAt is present.
                Text("Κατάσταση: ${checkStatusLabel(check.status)}${check.lockedAt?.let { " (${it.take(10)})" }.orEmpty()}")
                summary?.let {
                    Text("Ζώα στο στιγμιότυπο: ${it.totalAnimals}")
                    Text("Ελεγμένα: ${it.scannedCount} · Με προβλήματα: ${it.problemCount} · Μη ελεγμένα: ${it.notCheckedCount}")
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Button(onClick = { scanOpen = true }) {
                        Icon(Icons.Filled.QrCodeScanner, contentDescription = null)
                        // A locked check still opens the same sheet; only the label changes.
                        Text(if (check.isLocked) "Προβολή" else "Σάρωση", Modifier.padding(start = 8.dp))
                    }
                    if (!check.isLocked) {
                        // Sets the target only; locking happens after the dialog is confirmed.
                        OutlinedButton(onClick = { lockTargetId.setLockTargetId(check.id) }, enabled = !locking.value) { Text("Κλείδωμα") }
                    }
                    OutlinedButton(onClick = { deleteTargetId.setDeleteTargetId(check.id) }, enabled = !deleting.value) {
                        Text("Διαγραφή", color = MaterialTheme.colorScheme.error)
                    }
                }
            }
        }
    }

    Box(modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize()) {
            Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("Έλεγχοι κοπαδιού", style = MaterialTheme.typography.titleMedium)
                Spacer(Modifier.weight(1f))
                Button(
                    onClick = {
                        scope.launch {
                            // After the helper returns, the sheet opens only if the loaded check
                            // matches the current pick, so it stays closed when nothing was loaded
                            // for the selection.
                            startAlsaRix(starting, api, stableId, animalsApi, operations, selectedFull, selectedId, items, initialLoad, refreshing, error, snackbar)
                            if (selectedFull.value != null && selectedFull.value?.id == selectedId.value) scanOpen = true
                        }
                    },
                    enabled = !starting.value,
                ) {
                    Icon(Icons.Filled.PlayArrow, contentDescription = null)
                    Text("Έναρξη / συνέχεια ελέγχου", Modifier.padding(start = 8.dp))
                }
            }
            BoxWithConstraints(Modifier.fillMaxSize()) {
                // 900 dp is the width at which the list and the detail are placed side by side.
                val wide = maxWidth >= 900.dp
                LaunchedEffect(wide, selectedId.value) { resetDetailMaximized(wide, selectedId, detailMaximized) }
                when {
                    // No pick shows the list alone; wide and not maximized splits 45/55; otherwise
                    // the detail fills the space.
                    selectedId.value == null -> list(Modifier.fillMaxSize())
                    wide && !detailMaximized.value -> Row(Modifier.fillMaxSize()) {
                        list(Modifier.weight(0.45f).fillMaxHeight())
                        VerticalDivider()
                        detail(Modifier.weight(0.55f).fillMaxHeight(), true)
                    }
                    else -> detail(Modifier.fillMaxSize(), wide)
                }
            }
        }
        // Drawn last inside the Box, so snackbars sit over the list at the bottom.
        SnackbarHost(snackbar, Modifier.align(Alignment.BottomCenter))
    }

    // target is captured before the id is cleared, so the dialog closes at once while the launched
    // lock still knows which check to lock.
    lockTargetId.value?.let { target ->
        AlertDialog(
            onDismissRequest = { lockTargetId.setLockTargetId(null) },
            title = { Text("Κλείδωμα ελέγχου") },
            text = { Text("Μετά το κλείδωμα ο έλεγχος δεν αλλάζει πλέον (σαρώσεις, παραγγελίες, θάνατοι). Να κλειδωθεί;") },
            confirmButton = {
                TextButton(onClick = {
                    lockTargetId.setLockTargetId(null)
                    scope.launch { lockAlsaRix(locking, api, stableId, target, selectedId, selectedFull, items, initialLoad, refreshing, error, snackbar) }
                }) { Text("Κλείδωμα") }
            },
            dismissButton = { TextButton(onClick = { lockTargetId.setLockTargetId(null) }) { Text("Άκυρο") } },
        )
    }
    // Outside taps and Cancel are ignored while deleting is true, so the dialog cannot be closed
    // during a delete.
    deleteTargetId.value?.let { target ->
        AlertDialog(
            onDismissRequest = { if (!deleting.value) deleteTargetId.setDeleteTargetId(null) },
            title = { Text("Διαγραφή ελέγχου") },
            text = {
                Column {
                    Text("Να διαγραφεί ο έλεγχος με τις σαρώσεις του;")
                    // The whole row toggles cascade, not only the checkbox. Its value is read when
                    // Delete is confirmed.
                    Row(Modifier.clickable { cascade.value = !cascade.value }, verticalAlignment = Alignment.CenterVertically) {
                        Checkbox(cascade.value, { cascade.value = it })
                        Text("Διαγραφή και των αιτήσεων σήμανσης και της μεταβολής θανάτου που έγιναν από αυτόν")
                    }
                }
            },
            confirmButton = {
                TextButton(enabled = !deleting.value, onClick = {
                    scope.launch {
                        // This click does not clear deleteTargetId; it is handed to deleteAlsaRix
                        // together with the other state.
                        deleteAlsaRix(
                            deleting, api, stableId, target, cascade.value, snackbar, "Ο έλεγχος διαγράφηκε.",
                            deleteTargetId, selectedId, selectedFull, items, initialLoad, refreshing, error,
                        )
                    }
                }) { Text("Διαγραφή", color = MaterialTheme.colorScheme.error) }
            },
            dismissButton = { TextButton(onClick = { deleteTargetId.setDeleteTargetId(null) }, enabled = !deleting.value) { Text("Άκυρο") } },
        )
    }
    // Read each composition, so the sheet always gets the latest copy of the selected check.
    val open = selectedFull.value
    if (scanOpen && open != null) {
        // An update is applied only while the same check is still selected.
        val onCheckUpdated: (AlsaRixDto) -> Unit = { updated -> if (selectedFull.value?.id == updated.id) selectedFull.value = updated }
        HerdCheckScanSheet(
            api, animalsApi, variationApi, stableId, open, operations, snackbar, onCheckUpdated,
            onDismiss = {
                scanOpen = false
                scope.launch {
                    // The check is refetched first, and then the list is reloaded so the card
                    // counts reflect the scans made in the sheet.
                    fetchAlsaRix(api, stableId, open, onCheckUpdated)
                    reload(items, initialLoad, refreshing, error, api, stableId)
                }
            },
        )
    }
}
