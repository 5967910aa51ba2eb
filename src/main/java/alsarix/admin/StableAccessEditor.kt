package alsarix.admin

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonRemove
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.unit.dp
import alsarix.admin.network.AdminApi
import alsarix.admin.network.StableAccessUserDto
import alsarix.admin.ui.UserPickerSelectAction
import alsarix.admin.ui.grantStableAccess
import alsarix.admin.ui.updateGranteeAccess
import alsarix.admin.ui.userSearch
import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.common_cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource

/** A grant's seven flags, in the order the access calls take them. */
internal typealias AccessCall = suspend (String, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean) -> Unit

private fun StableAccessUserDto.flags() = listOf(
    canManageRegistry, canManageGroups, canRunHerdChecks, canManageHerdImprovement,
    canApproveVariations, canApproveTagApplications, receivesNotifications,
)

/** The rights of a grant, in the order the access calls take them: six rights, then notifications. */
internal val accessRightLabels = listOf(
    "Μητρώο", "Ομάδες", "Έλεγχοι κοπαδιού", "Γενετική βελτίωση", "Έγκριση μεταβολών", "Έγκριση ενωτίων", "Ειδοποιήσεις",
)

/**
 * A stable's grantees, each right a switch, with a user picker to add one. The caller loads [users]
 * again whenever [reloadKey] changes; [onGrant], [onUpdate] and [onRevoke] make the calls.
 */
@Composable
internal fun StableAccessEditor(
    users: MutableState<List<StableAccessUserDto>>,
    reloadKey: MutableState<Int>,
    adminApi: AdminApi,
    errorGeneric: String,
    onGrant: AccessCall,
    onUpdate: AccessCall,
    onRevoke: suspend (StableAccessUserDto, MutableState<String>, MutableState<Set<String>>) -> Unit,
) {
    val scope = rememberCoroutineScope()
    val actionError = remember { mutableStateOf("") }
    val busyIds = remember { mutableStateOf<Set<String>>(emptySet()) }
    var picking by remember { mutableStateOf(false) }
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        if (actionError.value.isNotEmpty()) Text(actionError.value, color = MaterialTheme.colorScheme.error)
        if (users.value.isEmpty()) Text("Κανένας άλλος χρήστης.", color = MaterialTheme.colorScheme.onSurfaceVariant)
        users.value.forEach { u ->
            val f = u.flags()
            Column {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text("${u.surname} ${u.name}", style = MaterialTheme.typography.titleSmall)
                        Text(u.email, style = MaterialTheme.typography.bodySmall)
                    }
                    IconButton(enabled = u.userId !in busyIds.value, onClick = {
                        busyIds.value = busyIds.value + u.userId
                        scope.launch { onRevoke(u, actionError, busyIds) }
                    }) { Icon(Icons.Filled.PersonRemove, contentDescription = "Αφαίρεση πρόσβασης") }
                }
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    f.forEachIndexed { i, on ->
                        FilterChip(selected = on, label = { Text(accessRightLabels[i]) }, onClick = {
                            val n = f.toMutableList().also { it[i] = !on }
                            // Shown at once; a failed call reloads the grantees from the server.
                            users.value = users.value.map {
                                if (it.userId != u.userId) it else it.copy(
                                    canManageRegistry = n[0], canManageGroups = n[1], canRunHerdChecks = n[2],
                                    canManageHerdImprovement = n[3], canApproveVariations = n[4],
                                    canApproveTagApplications = n[5], receivesNotifications = n[6],
                                )
                            }
                            scope.launch {
                                updateGranteeAccess(onUpdate, u, n[0], n[1], n[2], n[3], n[4], n[5], n[6], errorGeneric, actionError, reloadKey)
                            }
                        })
                    }
                }
                HorizontalDivider()
            }
        }
        OutlinedButton(onClick = { picking = true }) { Text("Προσθήκη χρήστη") }
    }
    if (picking) {
        UserPickerDialog("Πρόσβαση σε χρήστη", adminApi, users.value.map { it.userId }.toSet(), { picking = false }) { uid ->
            picking = false
            actionError.value = ""
            scope.launch {
                grantStableAccess(onGrant, uid, true, false, false, false, false, false, true, errorGeneric, reloadKey, actionError)
            }
        }
    }
}

/** Active users found by name or email, one to pick. */
@Composable
internal fun UserPickerDialog(
    title: String,
    adminApi: AdminApi,
    exclude: Set<String>,
    onDismiss: () -> Unit,
    onPick: (String) -> Unit,
) {
    var query by remember { mutableStateOf("") }
    var options by remember { mutableStateOf<List<Pair<String, String>>>(emptyList()) }
    var picked by remember { mutableStateOf<Pair<String, String>?>(null) }
    LaunchedEffect(query) {
        delay(300)
        options = userSearch(query, adminApi).filterNot { it.first in exclude }
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            Column(Modifier.heightIn(max = 420.dp).verticalScroll(rememberScrollState())) {
                OutlinedTextField(query, { query = it }, label = { Text("Αναζήτηση χρήστη") }, singleLine = true)
                options.forEach { item ->
                    ListItem(
                        headlineContent = { Text(item.second) },
                        colors = if (picked == item) ListItemDefaults.colors(containerColor = MaterialTheme.colorScheme.secondaryContainer)
                        else ListItemDefaults.colors(),
                        modifier = Modifier.clickable(onClick = UserPickerSelectAction({ picked = it }, item)),
                    )
                }
            }
        },
        confirmButton = { TextButton(enabled = picked != null, onClick = { picked?.let { onPick(it.first) } }) { Text("Επιλογή") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(Res.string.common_cancel)) } },
    )
}
