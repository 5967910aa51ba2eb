package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.common_cancel
import jalveza.composeapp.generated.resources.common_create
import jalveza.composeapp.generated.resources.common_delete
import jalveza.composeapp.generated.resources.common_save
import jalveza.composeapp.generated.resources.common_unknown_error
import jalveza.composeapp.generated.resources.groups_create_title
import jalveza.composeapp.generated.resources.groups_delete_message
import jalveza.composeapp.generated.resources.groups_delete_title
import jalveza.composeapp.generated.resources.groups_dialog_description_label
import jalveza.composeapp.generated.resources.groups_dialog_name_label
import jalveza.composeapp.generated.resources.groups_dialog_saving
import jalveza.composeapp.generated.resources.groups_edit_title_fmt
import jalveza.composeapp.generated.resources.groups_empty
import jalveza.composeapp.generated.resources.groups_title
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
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
import alsarix.admin.PlatformBackHandler
import alsarix.admin.network.ApiClient
import alsarix.admin.network.CreateGroupRequest
import alsarix.admin.network.GroupDto
import alsarix.admin.network.GroupsApi
import alsarix.admin.network.UpdateGroupRequest
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource

/**
 * Lists the groups of one stable and lets the user open, create, edit and delete them. Every API
 * call is scoped to stableId, and the list is refetched whenever stableId changes.
 */
@Composable
fun GroupsTab(
    apiClient: ApiClient,
    api: GroupsApi,
    stableId: String,
    modifier: Modifier = Modifier,
) {
    val scope = rememberCoroutineScope()
    // Resolved here because stringResource is composable and cannot be called inside the coroutine
    // catch blocks below.
    val unknownErr = stringResource(Res.string.common_unknown_error)
    var groups by remember { mutableStateOf<List<GroupDto>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    var loadError by remember { mutableStateOf<String?>(null) }
    var showCreate by remember { mutableStateOf(false) }
    var editing by remember { mutableStateOf<GroupDto?>(null) }
    var deleteConfirm by remember { mutableStateOf<GroupDto?>(null) }
    var openedGroup by remember { mutableStateOf<GroupDto?>(null) }
    // Reset the maximized detail view whenever the tab switches to another stable.
    var detailMaximized by remember(stableId) { mutableStateOf(false) }

    // On failure the previous list stays in place and only loadError is set. The finally block
    // always clears loading, so the spinner cannot stay on after an exception.
    suspend fun reload() {
        loading = true
        loadError = null
        try {
            groups = api.listGroups(stableId)
        } catch (e: Exception) {
            loadError = e.message ?: unknownErr
        } finally {
            loading = false
        }
    }

    // Keyed on stableId, so switching stables cancels any in-flight load and starts a new one.
    LaunchedEffect(stableId) {
        reload()
    }

    // Copied into a local val because a delegated var cannot be smart-cast. The branches below
    // need a non-null GroupDto.
    val selected = openedGroup
    // Only active while a group is open, so back closes the detail view and returns to the list
    // instead of leaving the tab.
    PlatformBackHandler(openedGroup != null) { openedGroup = null }

    BoxWithConstraints(modifier.fillMaxSize()) {
        if (selected != null) {
            Column(
                modifier = Modifier.fillMaxSize().padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = { openedGroup = null }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                    Text(
                        selected.name,
                        style = MaterialTheme.typography.titleLarge,
                        modifier = Modifier.weight(1f),
                    )
                    IconButton(onClick = { detailMaximized = !detailMaximized }) {
                        Icon(
                            if (detailMaximized) Icons.Default.KeyboardArrowDown else Icons.Default.KeyboardArrowUp,
                            contentDescription = null,
                        )
                    }
                    IconButton(onClick = { editing = selected }) {
                        Icon(Icons.Default.Edit, contentDescription = null)
                    }
                    IconButton(onClick = { deleteConfirm = selected }) {
                        Icon(Icons.Default.Delete, contentDescription = null)
                    }
                }
                selected.description?.let {
                    Text(it, style = MaterialTheme.typography.bodyMedium)
                }
            }
        } else {
            Column(
                modifier = Modifier.fillMaxSize().padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        stringResource(Res.string.groups_title),
                        style = MaterialTheme.typography.titleLarge,
                        modifier = Modifier.weight(1f),
                    )
                    IconButton(onClick = { showCreate = true }) {
                        Icon(Icons.Default.Add, contentDescription = null)
                    }
                }
                // Create, update and delete failures also land in loadError. The message therefore
                // appears only in the list view, not in the detail view.
                loadError?.let {
                    Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                }
                when {
                    // Takes precedence over an empty or non-empty list, so a reload hides the
                    // stale rows until it finishes.
                    loading -> CircularProgressIndicator()
                    groups.isEmpty() -> Text(stringResource(Res.string.groups_empty))
                    else -> LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        items(groups) { group ->
                            Row(
                                modifier = Modifier.fillMaxWidth().clickable { openedGroup = group },
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Column(modifier = Modifier.weight(1f)) {
                                    Text(group.name, style = MaterialTheme.typography.bodyLarge)
                                    group.description?.let {
                                        Text(it, style = MaterialTheme.typography.bodySmall)
                                    }
                                }
                                IconButton(onClick = { editing = group }) {
                                    Icon(Icons.Default.Edit, contentDescription = null)
                                }
                                IconButton(onClick = { deleteConfirm = group }) {
                                    Icon(Icons.Default.Delete, contentDescription = null)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    if (showCreate) {
        CreateOrEditGroupDialog(
            group = null,
            onDismiss = { showCreate = false },
            onCreate = { request ->
                scope.launch {
                    try {
                        // The dialog closes only after the server returns the created group. On
                        // failure it stays open so the input is not lost.
                        val created = api.createGroup(stableId, request)
                        // The server result is appended locally instead of reloading the whole
                        // list.
                        groups = groups + created
                        showCreate = false
                    } catch (e: Exception) {
                        loadError = e.message ?: unknownErr
                    }
                }
            },
        )
    }

    // The editing value can be set from both the list rows and the detail header.
    editing?.let { current ->
        CreateOrEditGroupDialog(
            group = current,
            onDismiss = { editing = null },
            onCreate = { },
            onUpdate = { request ->
                scope.launch {
                    try {
                        val updated = api.updateGroup(stableId, current.id, request)
                        // Replaces the matching entry by id. Other entries keep their position.
                        groups = groups.map { if (it.id == updated.id) updated else it }
                        editing = null
                    } catch (e: Exception) {
                        loadError = e.message ?: unknownErr
                    }
                }
            },
        )
    }

    deleteConfirm?.let { target ->
        AlertDialog(
            onDismissRequest = { deleteConfirm = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        scope.launch {
                            try {
                                // Local state changes only after the server confirms the delete.
                                api.deleteGroup(stableId, target.id)
                                groups = groups.filterNot { it.id == target.id }
                                // Closes the detail view if it shows the deleted group; otherwise
                                // it would keep showing a group no longer in the list.
                                if (openedGroup?.id == target.id) openedGroup = null
                                // Cleared last, so a failed delete leaves the confirmation open
                                // for a retry.
                                deleteConfirm = null
                            } catch (e: Exception) {
                                loadError = e.message ?: unknownErr
                            }
                        }
                    },
                ) { Text(stringResource(Res.string.common_delete)) }
            },
            dismissButton = {
                TextButton(onClick = { deleteConfirm = null }) { Text(stringResource(Res.string.common_cancel)) }
            },
            icon = { Icon(Icons.Default.Delete, contentDescription = null) },
            title = { Text(stringResource(Res.string.groups_delete_title)) },
            text = { Text(stringResource(Res.string.groups_delete_message)) },
        )
    }
}

/**
 * Shared create/edit dialog: a null group means create and calls onCreate, a non-null group means
 * edit and calls onUpdate. Confirm stays disabled while the name is blank.
 */
@Composable
internal fun CreateOrEditGroupDialog(
    group: GroupDto?,
    onDismiss: () -> Unit,
    onCreate: (CreateGroupRequest) -> Unit,
    onUpdate: (UpdateGroupRequest) -> Unit = {},
) {
    // Keyed on group, so opening the dialog for a different group reseeds the fields from that
    // group.
    var name by remember(group) { mutableStateOf(group?.name ?: "") }
    var description by remember(group) { mutableStateOf(group?.description ?: "") }
    var error by remember { mutableStateOf<String?>(null) }
    var saving by remember { mutableStateOf(false) }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(
                if (group == null) stringResource(Res.string.groups_create_title) else stringResource(Res.string.groups_edit_title_fmt, group.name),
            )
        },
        text = {
            Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                error?.let {
                    Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                }
                AmsTextField(
                    value = name,
                    onValueChange = { name = it },
                    label = { Text(stringResource(Res.string.groups_dialog_name_label)) },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                )
                AmsTextField(
                    value = description,
                    onValueChange = { description = it },
                    label = { Text(stringResource(Res.string.groups_dialog_description_label)) },
                    modifier = Modifier.fillMaxWidth(),
                    minLines = 2,
                )
            }
        },
        confirmButton = {
            AmsButtonPrimary(
                enabled = !saving && name.isNotBlank(),
                onClick = {
                    error = null
                    val n = name.trim()
                    val desc = description.takeIf { it.isNotBlank() }
                    if (group == null) {
                        // The name is trimmed, and a blank description becomes null.
                        onCreate(
                            CreateGroupRequest(
                                name = n,
                                description = desc,
                            ),
                        )
                    } else {
                        // Only changed fields are sent, and null means "leave as is". For example,
                        // renaming "Barn A" to "Barn B" with the same description sends name "Barn
                        // B" and description null. A blank description also maps to null, the same
                        // as an unchanged one.
                        onUpdate(
                            UpdateGroupRequest(
                                name = if (n == group.name) null else n,
                                description = when {
                                    desc == null -> null
                                    desc == group.description -> null
                                    else -> desc
                                },
                            ),
                        )
                    }
                },
            ) {
                // The label follows the dialog mode, with saving taking precedence.
                Text(
                    when {
                        saving -> stringResource(Res.string.groups_dialog_saving)
                        group == null -> stringResource(Res.string.common_create)
                        else -> stringResource(Res.string.common_save)
                    },
                )
            }
        },
        dismissButton = {
            AmsButtonTextSelected(onClick = onDismiss, enabled = !saving) { Text(stringResource(Res.string.common_cancel)) }
        },
    )
}
