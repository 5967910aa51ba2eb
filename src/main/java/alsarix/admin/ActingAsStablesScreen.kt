/*
 * Lists the stables of the user the admin acts as in an adaptive card grid, and opens dialogs to
 * create, edit or leave a stable or to manage who may access it. One effect fetches the list and
 * then the quota, and reruns whenever userId changes or refreshKey is bumped. The notification
 * switch bumps refreshKey on success, and the create, edit and leave helpers are handed the same
 * key. Each dialog has its own state (a create flag, the stable being edited, the one being left,
 * the access target): the dialog shows while that state is set and closes when it is cleared.
 * Network calls run in the screen's coroutine scope and report failures in the snackbar.
 */
package alsarix.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import alsarix.admin.network.AdminApi
import alsarix.admin.network.ApiClient
import alsarix.admin.network.StableAccessUserDto
import alsarix.admin.network.StableDto
import alsarix.admin.network.StableQuotaDto
import alsarix.admin.network.StablesApi
import alsarix.admin.ui.LocalBrowserOpener
import alsarix.admin.ui.revokeStableAccess
import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.common_cancel
import jalveza.composeapp.generated.resources.common_error_generic
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource

/** The stables of the user the admin acts as: open, create, edit, share, leave. */
@Composable
internal fun ActingAsStablesScreen(
    apiClient: ApiClient,
    adminApi: AdminApi,
    userId: String,
    label: String,
    onBack: () -> Unit,
    onOpenStable: (StableDto) -> Unit,
) {
    // Kept across recompositions and rebuilt only when a different ApiClient arrives.
    val stablesApi = remember(apiClient) { StablesApi(apiClient) }
    val snackbar = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    val browser = LocalBrowserOpener.current
    // Resolved during composition so the suspend handlers below can fall back to it when an
    // exception has no message, since they cannot call stringResource themselves.
    val errorGeneric = stringResource(Res.string.common_error_generic)
    // A counter whose only job is to restart the load below: any increment, e.g. 0 to 1, changes
    // the LaunchedEffect key and refetches both the stables and the quota.
    val refreshKey = remember { mutableStateOf(0) }
    var stables by remember { mutableStateOf<List<StableDto>>(emptyList()) }
    // Null until the first successful quota fetch, so the top bar shows no count before then.
    var quota by remember { mutableStateOf<StableQuotaDto?>(null) }
    // Non-null while the edit dialog is open for that stable; setting it back to null closes the
    // dialog.
    val editingStable = remember { mutableStateOf<StableDto?>(null) }
    val leavingStable = remember { mutableStateOf<StableDto?>(null) }
    val showCreateDialog = remember { mutableStateOf(false) }
    // The stable whose access dialog is open; only an owner's card sets it.
    var accessFor by remember { mutableStateOf<StableDto?>(null) }

    // The list is fetched before the quota inside one runCatching. If the list call fails, the
    // quota call is skipped and both old values stay. If the quota call fails, the fresh list is
    // kept. Either failure shows the exception message, or the generic text when the exception has
    // none.
    LaunchedEffect(userId, refreshKey.value) {
        runCatching {
            stables = stablesApi.listAllAsActingUser()
            quota = stablesApi.getQuota()
        }.onFailure { snackbar.showSnackbar(it.message ?: errorGeneric) }
    }

    // The top bar shows the quota as used over max: used 3 and max 10 give "3 / 10", and a null
    // max shows only the used count.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Στάβλοι · $label") },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Πίσω") }
                },
                actions = {
                    quota?.let { Text("Στάβλοι: ${it.used}" + (it.max?.let { m -> " / $m" } ?: ""), Modifier.padding(end = 16.dp)) }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbar) },
        floatingActionButton = {
            ExtendedFloatingActionButton(
                text = { Text("Νέος στάβλος") },
                icon = { Icon(Icons.Filled.Add, contentDescription = null) },
                onClick = { showCreateDialog.value = true },
            )
        },
    ) { padding ->
        if (stables.isEmpty()) {
            // Drawn in the same content slot as the grid, so with no stables the message sits over
            // an empty grid.
            Text("Δεν υπάρχουν στάβλοι.", Modifier.padding(padding).padding(24.dp), color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        // One snapshot of the list feeds the count, the keys and the item lambda, so all three
        // agree within this composition.
        val items = stables
        LazyVerticalGrid(
            columns = GridCells.Adaptive(300.dp),
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Keys come from stable ids. Compose requires keys in a lazy grid to be unique, so the
            // list must not hold the same id twice.
            items(
                count = items.size,
                key = StablesListItemKey({ _, s -> s.id }, items),
                contentType = StablesListItemContentType(items),
            ) { i ->
                val s = items[i]
                // The card's click goes through StableClickAction, which is given this stable, the
                // open callback and the edit state.
                Card(onClick = StableClickAction(false, s, onOpenStable, editingStable)) {
                    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        Text(s.name, style = MaterialTheme.typography.titleMedium)
                        // isOwner decides both this label and which buttons appear further down
                        // the card.
                        Text(if (s.isOwner) "Ιδιοκτήτης" else "Κοινόχρηστος", style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant)
                        s.description?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text("Ειδοποιήσεις", Modifier.weight(1f))
                            // The switch shows the value from the server. Toggling it sends the
                            // new value, and on success bumps refreshKey so the reloaded list
                            // moves the switch. On failure nothing is reloaded and the switch
                            // keeps its old position.
                            Switch(s.receiveNotifications, { v ->
                                scope.launch {
                                    runCatching { stablesApi.setMyNotifications(s.id, v) }
                                        .onSuccess { refreshKey.value++ }
                                        .onFailure { snackbar.showSnackbar(it.message ?: errorGeneric) }
                                }
                            })
                        }
                        FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                            // The map button needs both coordinates; a stable with only one of
                            // them gets no map button.
                            if (s.latitude != null && s.longitude != null) {
                                TextButton(onClick = OpenStableMap(s, browser)) { Text("Χάρτης") }
                            }
                            // Owners get edit and access management; anyone else may only leave
                            // the stable.
                            if (s.isOwner) {
                                TextButton(onClick = OpenStableEditor(s, editingStable)) { Text("Επεξεργασία") }
                                TextButton(onClick = { accessFor = s }) { Text("Πρόσβαση") }
                            } else {
                                TextButton(onClick = { leavingStable.value = s }) { Text("Αποχώρηση") }
                            }
                        }
                    }
                }
            }
        }
    }

    // The create dialog stays open while showCreateDialog is true. The helper receives that flag
    // and refreshKey together with the success text.
    if (showCreateDialog.value) {
        StableFormDialog("Νέος στάβλος", onDismiss = { showCreateDialog.value = false }) { req ->
            scope.launch {
                createStableAndNotify(stablesApi, req, snackbar, "Ο στάβλος δημιουργήθηκε.", errorGeneric, showCreateDialog, refreshKey)
            }
        }
    }
    // The edit state is cleared before the request starts, so the dialog closes at once whatever
    // the outcome. The update body is built from the form with req.toUpdate().
    editingStable.value?.let { s ->
        StableFormDialog("Επεξεργασία στάβλου", s, onDismiss = { editingStable.value = null }) { req ->
            editingStable.value = null
            scope.launch { submitStableUpdate(stablesApi, s, req.toUpdate(), snackbar, errorGeneric, refreshKey) }
        }
    }
    // Confirming hands leavingStable and refreshKey to the helper; cancelling or dismissing only
    // clears leavingStable.
    leavingStable.value?.let { s ->
        AlertDialog(
            onDismissRequest = { leavingStable.value = null },
            title = { Text("Αποχώρηση") },
            text = { Text("Να αφαιρεθεί η πρόσβαση στον στάβλο ${s.name};") },
            confirmButton = {
                TextButton(onClick = {
                    scope.launch {
                        leaveStableAndNotify(stablesApi, s, snackbar, "Αποχωρήσατε από τον στάβλο.", errorGeneric, leavingStable, refreshKey)
                    }
                }) { Text("Αποχώρηση") }
            },
            dismissButton = { TextButton(onClick = { leavingStable.value = null }) { Text(stringResource(Res.string.common_cancel)) } },
        )
    }
    // The user list and reload counter are remembered per stable id, so opening the dialog for
    // another stable starts from an empty list and a counter of 0.
    accessFor?.let { s ->
        val users = remember(s.id) { mutableStateOf<List<StableAccessUserDto>>(emptyList()) }
        val reloadKey = remember(s.id) { mutableStateOf(0) }
        // Reruns when the stable changes or when reloadKey moves, including changes made by the
        // editor that receives reloadKey. A failed load keeps the previous list and shows the
        // error in the snackbar.
        LaunchedEffect(s.id, reloadKey.value) {
            runCatching { users.value = stablesApi.listAccess(s.id) }.onFailure { snackbar.showSnackbar(it.message ?: errorGeneric) }
        }
        AlertDialog(
            onDismissRequest = { accessFor = null },
            title = { Text("Πρόσβαση στο ${s.name}") },
            text = {
                Column(Modifier.heightIn(max = 520.dp).verticalScroll(rememberScrollState())) {
                    // Granting and updating both call updateAccessStep with the same arguments, so
                    // the two take one path. Revoking works on the shared users list, using the
                    // editor's own error and busy states.
                    StableAccessEditor(
                        users = users,
                        reloadKey = reloadKey,
                        adminApi = adminApi,
                        errorGeneric = errorGeneric,
                        onGrant = { uid, r, g, c, h, av, at, n -> updateAccessStep(stablesApi, s, uid, r, g, c, h, av, at, n) },
                        onUpdate = { uid, r, g, c, h, av, at, n -> updateAccessStep(stablesApi, s, uid, r, g, c, h, av, at, n) },
                        onRevoke = { u, error, busy -> revokeStableAccess(null, stablesApi, s, u, errorGeneric, users, error, busy) },
                    )
                }
            },
            confirmButton = { TextButton(onClick = { accessFor = null }) { Text("Κλείσιμο") } },
        )
    }
}
