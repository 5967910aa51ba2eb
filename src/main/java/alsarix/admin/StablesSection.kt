package alsarix.admin

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import alsarix.admin.network.AdminApi
import alsarix.admin.network.AdminStableDto
import alsarix.admin.network.ApiClient
import alsarix.admin.network.CreateStableRequest
import alsarix.admin.network.StableAccessUserDto
import alsarix.admin.network.StableDto
import alsarix.admin.network.StablesApi
import alsarix.admin.network.UpdateStableRequest
import alsarix.admin.ui.StableEditOpen
import alsarix.admin.ui.StableRowClick
import alsarix.admin.ui.deleteStableAsAdmin
import alsarix.admin.ui.grantStableAccess
import alsarix.admin.ui.revokeStableAccess
import alsarix.admin.ui.saveStableAsAdmin
import alsarix.admin.ui.setOwnerNotifications
import alsarix.admin.ui.setOwnerPermissions
import alsarix.admin.ui.transferOwnership
import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.common_cancel
import jalveza.composeapp.generated.resources.common_delete
import jalveza.composeapp.generated.resources.common_error_generic
import jalveza.composeapp.generated.resources.common_search
import jalveza.composeapp.generated.resources.stable_profile_altitude
import jalveza.composeapp.generated.resources.stable_profile_gps
import jalveza.composeapp.generated.resources.stable_profile_milk_price
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource

/** The form's fields as an update. */
internal fun CreateStableRequest.toUpdate() =
    UpdateStableRequest(name, description, latitude, longitude, altitude, milkPricePerLiter, autoComputeMilkRevenue)

/** The owner's six rights as the admin list shows them. */
private fun AdminStableDto.ownerRights() = listOf(
    ownerCanManageRegistry, ownerCanManageGroups, ownerCanRunHerdChecks, ownerCanManageHerdImprovement,
    ownerCanApproveVariations, ownerCanApproveTagApplications,
)

/** Every stable, searched, with the one picked open in the editor beside the list. */
@Composable
internal fun StablesSection(apiClient: ApiClient, adminApi: AdminApi) {
    val stablesApi = remember(apiClient) { StablesApi(apiClient) }
    val search = remember { mutableStateOf("") }
    val stables = remember { mutableStateOf<List<AdminStableDto>>(emptyList()) }
    val editingAdmin = remember { mutableStateOf<AdminStableDto?>(null) }
    val editingFull = remember { mutableStateOf<StableDto?>(null) }
    val editingLoading = remember { mutableStateOf(false) }
    val snackbar = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    val errorGeneric = stringResource(Res.string.common_error_generic)

    // Every keystroke restarts this effect and cancels the pending delay, so only a 300 ms pause
    // sends a request. A blank search is sent as null. On failure the previous list stays and the
    // message is shown.
    LaunchedEffect(search.value) {
        delay(300)
        runCatching { stables.value = adminApi.listAllStables(search.value.takeIf { it.isNotBlank() }).items }
            .onFailure { snackbar.showSnackbar(it.message ?: errorGeneric) }
    }

    Scaffold(snackbarHost = { SnackbarHost(snackbar) }) { padding ->
        Row(Modifier.fillMaxSize().padding(padding)) {
            // The list fills the row while nothing is open. With the editor open it narrows to 380
            // dp and the editor takes the rest.
            Column(if (editingAdmin.value == null) Modifier.weight(1f) else Modifier.width(380.dp)) {
                OutlinedTextField(
                    value = search.value,
                    onValueChange = { search.value = it },
                    label = { Text(stringResource(Res.string.common_search)) },
                    leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth().padding(12.dp).testTag("stables_search"),
                )
                LazyColumn(Modifier.fillMaxSize()) {
                    // Keys must be unique: LazyColumn throws on a duplicate key. Keying by id also
                    // keeps each row's state across reloads.
                    items(stables.value, key = { it.id }) { s ->
                        val open = StableRowClick(
                            true, s, {}, scope, editingAdmin, editingFull, editingLoading, stablesApi, snackbar, errorGeneric,
                        )
                        ListItem(
                            headlineContent = { Text(s.name) },
                            supportingContent = {
                                Text(s.ownerName + (if (s.isOwnerActive) "" else " (ανενεργός)") +
                                    s.operations.takeIf { it.isNotEmpty() }?.joinToString(prefix = " · ").orEmpty())
                            },
                            trailingContent = {
                                IconButton(onClick = StableEditOpen(s, scope, editingAdmin, editingFull, editingLoading, stablesApi, snackbar, errorGeneric)) {
                                    Icon(Icons.Filled.Edit, contentDescription = "Επεξεργασία")
                                }
                            },
                            colors = if (editingAdmin.value?.id == s.id) {
                                ListItemDefaults.colors(containerColor = MaterialTheme.colorScheme.secondaryContainer)
                            } else {
                                ListItemDefaults.colors()
                            },
                            modifier = Modifier.clickable(onClick = open),
                        )
                        HorizontalDivider()
                    }
                }
            }
            editingAdmin.value?.let { row ->
                // The list is read again after each change; the row shown follows it.
                val current = stables.value.find { it.id == row.id } ?: row
                AdminStableEditor(
                    current, editingAdmin, editingFull, editingLoading, stablesApi, adminApi, snackbar, errorGeneric,
                    search, stables, scope, Modifier.weight(1f),
                )
            }
        }
    }
}

@Composable
private fun AdminStableEditor(
    row: AdminStableDto,
    editingAdmin: MutableState<AdminStableDto?>,
    editingFull: MutableState<StableDto?>,
    editingLoading: MutableState<Boolean>,
    stablesApi: StablesApi,
    adminApi: AdminApi,
    snackbar: SnackbarHostState,
    errorGeneric: String,
    search: MutableState<String>,
    stables: MutableState<List<AdminStableDto>>,
    sectionScope: CoroutineScope,
    modifier: Modifier,
) {
    val scope = rememberCoroutineScope()
    var formOpen by remember { mutableStateOf(false) }
    var transferOpen by remember { mutableStateOf(false) }
    var deleteOpen by remember { mutableStateOf(false) }
    // Both reset when another stable is opened, so a bumped key from one stable does not carry
    // over.
    val grantees = remember(row.id) { mutableStateOf<List<StableAccessUserDto>>(emptyList()) }
    val granteesKey = remember(row.id) { mutableStateOf(0) }
    // Null until the full stable is loaded. The sections and dialogs below are shown only once it
    // is set.
    val full = editingFull.value

    // Reloads when another stable is opened, when its owner changes, or when granteesKey is
    // bumped.
    LaunchedEffect(row.id, row.ownerUserId, granteesKey.value) {
        runCatching { grantees.value = stablesApi.listAccessAsAdmin(row.id, row.ownerUserId) }
            .onFailure { snackbar.showSnackbar(it.message ?: errorGeneric) }
    }

    Column(modifier.verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(row.name, style = MaterialTheme.typography.headlineSmall)
                Text("Ιδιοκτήτης: ${row.ownerName}", color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // Both are cleared, so opening another stable never shows this one's full data while
            // it loads.
            IconButton(onClick = { editingAdmin.value = null; editingFull.value = null }) {
                Icon(Icons.Filled.Close, contentDescription = "Κλείσιμο")
            }
        }
        // The spinner is shown together with any loaded data, not in its place.
        if (editingLoading.value) CircularProgressIndicator()
        if (full != null) {
            Section("Στοιχεία") {
                full.description?.let { Text(it) }
                // Coordinates are shown only when both are present. With one missing the line
                // shows "—".
                Text(stringResource(Res.string.stable_profile_gps) + ": " +
                    if (full.latitude != null && full.longitude != null) "${full.latitude}, ${full.longitude}" else "—")
                Text(stringResource(Res.string.stable_profile_altitude) + ": " + (full.altitude?.let { "$it m" } ?: "—"))
                Text(stringResource(Res.string.stable_profile_milk_price) + ": " + (full.milkPricePerLiter?.let { "$it €" } ?: "—"))
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedButton(onClick = { formOpen = true }) { Text("Επεξεργασία στοιχείων") }
                    OutlinedButton(onClick = { transferOpen = true }) { Text("Μεταβίβαση") }
                    OutlinedButton(onClick = { deleteOpen = true }) { Text(stringResource(Res.string.common_delete)) }
                }
            }
            Section("Δικαιώματα ιδιοκτήτη") {
                // These come from the list row, not from full, so they follow each reload. Their
                // order must match accessRightLabels and the six rights arguments of
                // setOwnerPermissions.
                val rights = row.ownerRights()
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    rights.forEachIndexed { i, on ->
                        FilterChip(selected = on, label = { Text(accessRightLabels[i]) }, onClick = {
                            val n = rights.toMutableList().also { it[i] = !on }
                            scope.launch {
                                setOwnerPermissions(adminApi, full, n[0], n[1], n[2], n[3], n[4], n[5], snackbar, errorGeneric, search, stables)
                            }
                        })
                    }
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Ειδοποιήσεις ιδιοκτήτη", Modifier.weight(1f))
                    // Like the chips, the switch shows row's value and changes only after a
                    // reload.
                    Switch(row.ownerReceivesNotifications, { v ->
                        scope.launch { setOwnerNotifications(adminApi, full, v, snackbar, errorGeneric, search, stables) }
                    })
                }
            }
            Section("Πρόσβαση άλλων χρηστών") {
                StableAccessEditor(
                    users = grantees,
                    reloadKey = granteesKey,
                    adminApi = adminApi,
                    errorGeneric = errorGeneric,
                    onGrant = { uid, r, g, c, h, av, at, n -> grantStableAccess(adminApi, editingFull, search, stables, uid, r, g, c, h, av, at, n) },
                    onUpdate = { uid, r, g, c, h, av, at, n -> adminApi.grantStableAccess(uid, full.id, r, g, c, h, av, at, n) },
                    onRevoke = { u, error, busy -> revokeStableAccess(row.ownerUserId, stablesApi, full, u, errorGeneric, grantees, error, busy) },
                )
            }
        }
    }

    // If full becomes null, for example when the editor is closed, the dialog disappears even
    // though formOpen is still true.
    if (formOpen && full != null) {
        StableFormDialog("Επεξεργασία στάβλου", full, onDismiss = { formOpen = false }) { req ->
            formOpen = false
            scope.launch {
                saveStableAsAdmin(stablesApi, full, row.ownerUserId, req.toUpdate(), adminApi, snackbar, errorGeneric, editingFull, search, stables)
            }
        }
    }
    if (transferOpen && full != null) {
        // The current owner is excluded from the picker.
        UserPickerDialog("Μεταβίβαση του ${row.name}", adminApi, setOf(row.ownerUserId), { transferOpen = false }) { uid ->
            transferOpen = false
            scope.launch {
                transferOwnership(adminApi, full, uid, snackbar, errorGeneric, search, stables, editingAdmin, stablesApi, editingFull)
            }
        }
    }
    if (deleteOpen && full != null) {
        AlertDialog(
            onDismissRequest = { deleteOpen = false },
            title = { Text("Διαγραφή στάβλου") },
            text = { Text("Να διαγραφεί ο στάβλος ${row.name};") },
            confirmButton = {
                TextButton(onClick = {
                    deleteOpen = false
                    sectionScope.launch {
                        // This runs in the section's scope, not the editor's. Once editingAdmin
                        // becomes null the editor leaves composition and its own scope is
                        // cancelled, which would stop a call still running in it.
                        deleteStableAsAdmin(stablesApi, full, row.ownerUserId, adminApi, snackbar, errorGeneric, editingAdmin, editingFull, search, stables)
                    }
                }) { Text(stringResource(Res.string.common_delete)) }
            },
            dismissButton = { TextButton(onClick = { deleteOpen = false }) { Text(stringResource(Res.string.common_cancel)) } },
        )
    }
}
