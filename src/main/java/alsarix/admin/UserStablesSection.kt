/*
 * Lists a user's access grants to stables and the stables they own. It also opens dialogs to edit
 * one grant, set access across all stables, and create, transfer or delete an owned stable. Both
 * lists come from one LaunchedEffect keyed on the user id and two counters. After a change,
 * helpers and dialogs bump a counter instead of patching the lists, which reads both lists again.
 * Rights are position-ordered Boolean lists from flags() and ownerFlags(), shown with
 * accessRightLabels at the same index, so these orders must match.
 */
package alsarix.admin

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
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
import androidx.compose.ui.unit.dp
import alsarix.admin.network.AdminApi
import alsarix.admin.network.AdminStableDto
import alsarix.admin.network.ApiClient
import alsarix.admin.network.StableAccessGrantDto
import alsarix.admin.network.StablesApi
import alsarix.admin.network.UserSummary
import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.common_cancel
import jalveza.composeapp.generated.resources.common_delete
import jalveza.composeapp.generated.resources.common_save
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource

/**
 * Seven rights in a fixed order. Index 6 is receivesNotifications, which the edit dialog passes
 * separately as c[6].
 */
private fun StableAccessGrantDto.flags() = listOf(
    canManageRegistry, canManageGroups, canRunHerdChecks, canManageHerdImprovement,
    canApproveVariations, canApproveTagApplications, receivesNotifications,
)

/**
 * The first six entries of flags(), in the same order. Owner notifications live apart in
 * ownerReceivesNotifications, and saveOwnerPermissions receives indices 0 to 5 in this order.
 */
private fun AdminStableDto.ownerFlags() = listOf(
    ownerCanManageRegistry, ownerCanManageGroups, ownerCanRunHerdChecks, ownerCanManageHerdImprovement,
    ownerCanApproveVariations, ownerCanApproveTagApplications,
)

/** The user's access to other stables and the stables they own. */
@Composable
internal fun UserStablesSection(
    user: UserSummary,
    apiClient: ApiClient,
    adminApi: AdminApi,
    snackbar: SnackbarHostState,
    errorGeneric: String,
) {
    val scope = rememberCoroutineScope()
    // Recreated only when apiClient changes. Used only for deleting a stable; every other call
    // here goes through adminApi.
    val stablesApi = remember(apiClient) { StablesApi(apiClient) }
    // Only the values' changes matter: each increment is an effect key, and bumping it reloads
    // both lists. The counters are not keyed on user.id, but a new id already restarts the effect.
    val stablesRefreshKey = remember { mutableStateOf(0) }
    val accessRefreshKey = remember { mutableStateOf(0) }
    // Reset to empty when the user changes, until the effect's load completes.
    var stables by remember(user.id) { mutableStateOf<List<AdminStableDto>>(emptyList()) }
    var grants by remember(user.id) { mutableStateOf<List<StableAccessGrantDto>>(emptyList()) }
    var matrixOpen by remember { mutableStateOf(false) }
    var editing by remember { mutableStateOf<Pair<AdminStableDto, StableAccessGrantDto>?>(null) }
    var creating by remember { mutableStateOf(false) }
    // Given to usersListCreateStableForUser. The holder's value after that call decides whether
    // the create form closes.
    val createStableForUser = remember { mutableStateOf<UserSummary?>(null) }
    var transferring by remember { mutableStateOf<AdminStableDto?>(null) }
    var deleting by remember { mutableStateOf<AdminStableDto?>(null) }

    // Both requests share one runCatching. If listAllStables fails, grants keeps its old value. If
    // only the grants call fails, stables already holds the new list.
    LaunchedEffect(user.id, stablesRefreshKey.value, accessRefreshKey.value) {
        runCatching {
            stables = adminApi.listAllStables().items
            grants = adminApi.getStableAccessGrants(user.id)
        }.onFailure { snackbar.showSnackbar(it.message ?: errorGeneric) }
    }

    Section("Πρόσβαση σε στάβλους") {
        // Grants are joined to stables by id. A grant whose stable is missing is skipped. When
        // every grant is skipped, neither the empty text nor any row appears.
        val byId = stables.associateBy { it.id }
        if (grants.isEmpty()) Text("Καμία πρόσβαση.", color = MaterialTheme.colorScheme.onSurfaceVariant)
        grants.forEach { g ->
            val stable = byId[g.stableId] ?: return@forEach
            ListItem(
                headlineContent = { Text(stable.name) },
                supportingContent = {
                    Text(accessRightLabels.filterIndexed { i, _ -> g.flags()[i] }.joinToString(" · ").ifEmpty { "—" })
                },
                trailingContent = {
                    Row {
                        IconButton(onClick = { editing = stable to g }) { Icon(Icons.Filled.Edit, contentDescription = "Αλλαγή") }
                        // Revocation runs on the pane scope and gets accessRefreshKey so the
                        // access list can be read again.
                        IconButton(onClick = {
                            scope.launch { revokeStableAccessAndRefresh(adminApi, user, stable, snackbar, errorGeneric, accessRefreshKey) }
                        }) { Icon(Icons.Filled.Delete, contentDescription = "Αφαίρεση πρόσβασης") }
                    }
                },
            )
        }
        OutlinedButton(onClick = { matrixOpen = true }) { Text("Πρόσβαση ανά στάβλο…") }
    }

    Section("Στάβλοι του χρήστη") {
        // Drawn from the full stable list, keeping the ones whose owner is this user.
        val owned = stables.filter { it.ownerUserId == user.id }
        if (owned.isEmpty()) Text("Κανένας στάβλος.", color = MaterialTheme.colorScheme.onSurfaceVariant)
        owned.forEach { stable ->
            // Kept here until the list is read again: a failed save reloads it, which puts the
            // server's values back.
            var flags by remember(stable) { mutableStateOf(stable.ownerFlags()) }
            var notify by remember(stable) { mutableStateOf(stable.ownerReceivesNotifications) }
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(stable.name, style = MaterialTheme.typography.titleSmall, modifier = Modifier.weight(1f))
                    TextButton(onClick = { transferring = stable }) { Text("Μεταβίβαση") }
                    TextButton(onClick = { deleting = stable }) { Text(stringResource(Res.string.common_delete)) }
                }
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The chip updates local state before the request. next is passed by value, so
                    // the save sends exactly this state even if another chip is tapped before the
                    // coroutine runs.
                    flags.forEachIndexed { i, on ->
                        FilterChip(selected = on, label = { Text(accessRightLabels[i]) }, onClick = {
                            val next = flags.toMutableList().also { it[i] = !on }
                            flags = next
                            scope.launch {
                                saveOwnerPermissions(
                                    adminApi, stable, next[0], next[1], next[2], next[3], next[4], next[5],
                                    snackbar, errorGeneric, stablesRefreshKey,
                                )
                            }
                        })
                    }
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Ειδοποιήσεις ιδιοκτήτη", Modifier.weight(1f))
                    Switch(notify, { value ->
                        notify = value
                        // Same optimistic pattern as the chips: the switch shows the new value at
                        // once, and the save receives value directly.
                        scope.launch { saveOwnerNotifications(adminApi, stable, value, snackbar, errorGeneric, stablesRefreshKey) }
                    })
                }
                HorizontalDivider()
            }
        }
        // Records the user in the shared holder before opening the form, since the create helper
        // reads that holder.
        OutlinedButton(onClick = { createStableForUser.value = user; creating = true }) { Text("Νέος στάβλος για τον χρήστη") }
    }

    if (matrixOpen) {
        // Closing bumps stablesRefreshKey. Because the effect reads both lists, the grants shown
        // above are refreshed as well.
        StableAccessDialog(user, adminApi, errorGeneric) {
            matrixOpen = false
            stablesRefreshKey.value += 1
        }
    }
    editing?.let { (stable, grant) ->
        var checks by remember(stable.id) { mutableStateOf(grant.flags()) }
        AlertDialog(
            onDismissRequest = { editing = null },
            title = { Text("Πρόσβαση στο ${stable.name}") },
            text = {
                Column {
                    checks.forEachIndexed { i, on ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // Replaces the list with a copy instead of changing it in place, so
                            // the state sees a new value.
                            Checkbox(on, { v -> checks = checks.toMutableList().also { it[i] = v } })
                            Text(accessRightLabels[i])
                        }
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    editing = null
                    val c = checks
                    scope.launch {
                        // The six rights come first. c[6], the notifications flag, follows
                        // adminApi, user and stable in this helper's parameter order.
                        updateStableAccess(
                            c[0], c[1], c[2], c[3], c[4], c[5], adminApi, user, stable, c[6], snackbar, errorGeneric, accessRefreshKey,
                        )
                    }
                }) { Text(stringResource(Res.string.common_save)) }
            },
            dismissButton = { TextButton(onClick = { editing = null }) { Text(stringResource(Res.string.common_cancel)) } },
        )
    }
    if (creating) {
        StableFormDialog(title = "Νέος στάβλος για ${user.surname} ${user.name}", onDismiss = { creating = false }) { req ->
            scope.launch {
                // Afterwards the form closes only if createStableForUser was set back to null.
                // Otherwise it stays open with its input.
                usersListCreateStableForUser(
                    adminApi, user, req, snackbar, "Ο στάβλος δημιουργήθηκε.", errorGeneric, createStableForUser, stablesRefreshKey,
                )
                if (createStableForUser.value == null) creating = false
            }
        }
    }
    transferring?.let { stable ->
        var query by remember { mutableStateOf("") }
        var options by remember { mutableStateOf<List<Pair<String, String>>>(emptyList()) }
        var picked by remember { mutableStateOf<String?>(null) }
        // Typing restarts the effect, and the restart cancels the pending delay. Only a query left
        // unchanged for 300 ms is looked up. The empty query is looked up once when the dialog
        // opens.
        LaunchedEffect(query) {
            delay(300)
            options = listOtherUsers(query, adminApi, user)
        }
        // The confirm button stays disabled until a row is picked. The dialog closes before
        // transferStableOwnership is launched.
        AlertDialog(
            onDismissRequest = { transferring = null },
            title = { Text("Μεταβίβαση του ${stable.name}") },
            text = {
                Column(Modifier.heightIn(max = 420.dp).verticalScroll(rememberScrollState())) {
                    OutlinedTextField(query, { query = it }, label = { Text("Νέος ιδιοκτήτης") }, singleLine = true)
                    // Each option is an id and a label. Tapping the row or its checkbox sets
                    // picked to that id whatever the checkbox's new value, so one row stays picked
                    // and it cannot be unpicked.
                    options.forEach { (id, label) ->
                        ListItem(
                            headlineContent = { Text(label) },
                            leadingContent = { Checkbox(picked == id, { picked = id }) },
                            modifier = Modifier.clickable { picked = id },
                        )
                    }
                }
            },
            confirmButton = {
                TextButton(enabled = picked != null, onClick = {
                    val target = picked ?: return@TextButton
                    transferring = null
                    scope.launch { transferStableOwnership(adminApi, stable, target, snackbar, errorGeneric, stablesRefreshKey) }
                }) { Text("Μεταβίβαση") }
            },
            dismissButton = { TextButton(onClick = { transferring = null }) { Text(stringResource(Res.string.common_cancel)) } },
        )
    }
    // Confirming closes the dialog first, then deletes through stablesApi and passes
    // stablesRefreshKey.
    deleting?.let { stable ->
        AlertDialog(
            onDismissRequest = { deleting = null },
            title = { Text("Διαγραφή στάβλου") },
            text = { Text("Να διαγραφεί ο στάβλος ${stable.name};") },
            confirmButton = {
                TextButton(onClick = {
                    deleting = null
                    scope.launch { deleteStableAndRefresh(stablesApi, stable, user, snackbar, errorGeneric, stablesRefreshKey) }
                }) { Text(stringResource(Res.string.common_delete)) }
            },
            dismissButton = { TextButton(onClick = { deleting = null }) { Text(stringResource(Res.string.common_cancel)) } },
        )
    }
}

/** Every stable with the user's rights on it, changed one switch at a time. */
@Composable
private fun StableAccessDialog(user: UserSummary, adminApi: AdminApi, errorGeneric: String, onClose: () -> Unit) {
    // Dismissing, or pressing the close button, only calls onClose. The caller handles the reload.
    val scope = rememberCoroutineScope()
    // Null until loaded, and an empty list is drawn meanwhile.
    val stables = remember { mutableStateOf<List<AdminStableDto>?>(null) }
    val grants = remember { mutableStateOf<Map<String, StableAccessGrantDto>>(emptyMap()) }
    val busyIds = remember { mutableStateOf<Set<String>>(emptySet()) }
    val actionError = remember { mutableStateOf<String?>(null) }
    // Grants load before stables. If the grants call fails, stables stays null, and the dialog
    // shows only the error above an empty list.
    LaunchedEffect(user.id) {
        runCatching {
            // Indexed by stable id. If two grants share a stableId, the later one wins.
            grants.value = adminApi.getStableAccessGrants(user.id).associateBy { it.stableId }
            stables.value = adminApi.listAllStables().items
        }.onFailure { actionError.value = it.message ?: errorGeneric }
    }
    AlertDialog(
        onDismissRequest = onClose,
        title = { Text("Πρόσβαση του ${user.surname} ${user.name}") },
        text = {
            Column {
                actionError.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                val items = stables.value.orEmpty()
                LazyColumn(Modifier.heightIn(max = 520.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Items are keyed by stable id, so per-item state follows the stable when the
                    // list changes.
                    items(items.size, key = { items[it].id }) {
                        // StableAccessItemContent returns an item body, which is invoked here with
                        // this LazyItemScope and the index. It shares the dialog's grants,
                        // busyIds, actionError and stables holders.
                        StableAccessItemContent(
                            items, user, grants, busyIds, scope, adminApi, errorGeneric, "Ιδιοκτήτης (ο ίδιος)", actionError, stables,
                        )(this, it)
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = onClose) { Text("Κλείσιμο") } },
        modifier = Modifier.fillMaxWidth(0.8f),
    )
}
