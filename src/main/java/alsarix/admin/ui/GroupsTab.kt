/*
 * Shows the groups of one stable and lets the user open, create, edit and delete them through a
 * GroupsApi, with each GroupsApi call here passing the stable id. GroupsTab keeps its screen state
 * in MutableState holders and hands those same holders to the list pane, the detail pane and the
 * dialogs, so a write in any of them (opening a group, finishing an edit) recomposes all of them.
 * groupsTabContent picks the layout from the measured width: list and detail side by side from 840
 * dp up, otherwise one pane that slides between list and detail. Load failures and save failures
 * share one error holder, which shows in the list and in any open dialog. GroupsTabSimple is a
 * self-contained variant that keeps its own delegated local state; the remaining functions are
 * cards, chips, a dropdown, a number parser and small state helpers.
 */
package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.add_group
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
import jalveza.composeapp.generated.resources.action_delete_group
import jalveza.composeapp.generated.resources.action_edit_group
import jalveza.composeapp.generated.resources.groups_empty_subtitle
import jalveza.composeapp.generated.resources.groups_empty_title
import jalveza.composeapp.generated.resources.cancel
import jalveza.composeapp.generated.resources.group_create_title
import jalveza.composeapp.generated.resources.group_edit_title
import jalveza.composeapp.generated.resources.group_field_animal_count
import jalveza.composeapp.generated.resources.group_field_animal_count_hint
import jalveza.composeapp.generated.resources.group_field_name
import jalveza.composeapp.generated.resources.group_field_species
import jalveza.composeapp.generated.resources.group_field_type
import jalveza.composeapp.generated.resources.save
import jalveza.composeapp.generated.resources.common_modify
import jalveza.composeapp.generated.resources.groups_detail_placeholder
import jalveza.composeapp.generated.resources.common_edit
import jalveza.composeapp.generated.resources.group_phase_none
import jalveza.composeapp.generated.resources.groups_animal_count
import jalveza.composeapp.generated.resources.groups_animal_count_single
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
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp
import alsarix.admin.PlatformBackHandler
import alsarix.admin.network.ApiClient
import alsarix.admin.network.CreateGroupRequest
import alsarix.admin.network.GroupDto
import alsarix.admin.network.GroupsApi
import alsarix.admin.network.UpdateGroupRequest
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.twotone.Check
import androidx.compose.material.icons.twotone.Edit
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Surface
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.OutlinedTextField
import org.jetbrains.compose.resources.StringResource
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.ui.platform.testTag
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.material3.VerticalDivider
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.material3.ButtonDefaults
import kotlinx.coroutines.CoroutineScope
import androidx.compose.material.icons.filled.HourglassEmpty
import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.layout.ColumnScope

/**
 * The groups of one stable: the list, and the opened group's detail beside it on wide screens
 * (one pane at a time on narrow ones). Create, edit and delete go through the dialogs below; every
 * call is scoped to [stableId], and the list is refetched whenever it changes.
 */
@Composable
fun GroupsTab(
    apiClient: ApiClient,
    api: GroupsApi,
    stableId: String,
    modifier: Modifier = Modifier,
) {
    // The scope belongs to this composition, so the create, update and delete coroutines launched
    // from dialog callbacks keep running after the click handler returns, and they are cancelled
    // when GroupsTab leaves composition.
    val scope = rememberCoroutineScope()
    // Read here because stringResource is composable and cannot be called inside the coroutines
    // below; they receive this plain string as their fallback message.
    val unknownErr = stringResource(Res.string.common_unknown_error)
    // The list, loading flag, error, opened group and maximized flag are keyed by stableId, so
    // switching stables discards them and starts from fresh holders: an empty list, loading set to
    // true, no error and nothing opened.
    val groups = remember(stableId) { mutableStateOf<List<GroupDto>>(emptyList()) }
    val loading = remember(stableId) { mutableStateOf(true) }
    val loadError = remember(stableId) { mutableStateOf<String?>(null) }
    val showCreate = remember { mutableStateOf(false) }
    val editing = remember { mutableStateOf<GroupDto?>(null) }
    val deleteConfirm = remember { mutableStateOf<GroupDto?>(null) }
    val openedGroup = remember(stableId) { mutableStateOf<GroupDto?>(null) }
    val detailMaximized = remember(stableId) { mutableStateOf(false) }

    // Runs on first composition and again on every stableId change. When the key changes,
    // LaunchedEffect cancels a reload still running for the previous stable before it starts the
    // new one, and reload writes into the holders created for the same key.
    LaunchedEffect(stableId) { reload(loading, loadError, api, stableId, groups, unknownErr) }
    // Back is intercepted only while a group is open. It clears openedGroup, which brings back the
    // list in the narrow layout and the placeholder in the wide one.
    PlatformBackHandler(openedGroup.value != null) { openedGroup.value = null }

    // BoxWithConstraints supplies the maxWidth that groupsTabContent uses to choose its layout.
    // The selection is passed as a value read here, so GroupsTab recomposes when it changes; the
    // other holders are passed as objects so the panes can write to them.
    BoxWithConstraints(modifier.fillMaxSize()) {
        groupsTabContent(
            openedGroup.value, detailMaximized, showCreate, loading, groups, loadError, openedGroup, editing, deleteConfirm,
            apiClient, api, stableId,
        )
    }

    // onSubmit does not close the dialog itself. It clears the shared error and launches
    // createGroup with the showCreate holder, and the dialog stays composed for as long as
    // showCreate is true.
    if (showCreate.value) {
        CreateOrEditGroupDialog(
            existing = null,
            onDismiss = { showCreate.value = false },
            onSubmit = { req ->
                loadError.value = null
                scope.launch { createGroup(api, stableId, req, groups, showCreate, unknownErr, loadError) }
            },
            error = loadError.value,
        )
    }
    // The edit sheet is shown while editing holds a group. onSubmit is a no-op because the sheet
    // calls only onSubmitUpdate in edit mode. The coroutine runs updateGroup to completion before
    // it syncs the opened detail, so the sync reads whatever groups holds once updateGroup
    // returns.
    editing.value?.let { current ->
        CreateOrEditGroupDialog(
            existing = current,
            onDismiss = { editing.value = null },
            onSubmit = {},
            onSubmitUpdate = { req ->
                loadError.value = null
                scope.launch {
                    // Worked case: group A is open and A is edited, so openedGroup takes A's entry
                    // from groups once updateGroup is done. If B is open while A is edited, the id
                    // check against openedGroup fails and B stays as it was.
                    updateGroup(api, stableId, current, req, groups, editing, unknownErr, loadError)
                    // The opened detail shows the edited group too.
                    groups.value.firstOrNull { it.id == current.id && openedGroup.value?.id == it.id }?.let { openedGroup.value = it }
                }
            },
            error = loadError.value,
        )
    }
    // The confirmation is shown while deleteConfirm holds a target. The confirm button launches
    // deleteGroup through DeleteAction, and cancel goes through CancelAction.
    deleteConfirm.value?.let { target ->
        AlertDialog(
            onDismissRequest = { deleteConfirm.value = null },
            confirmButton = { DeleteAction(scope, api, stableId, unknownErr, groups, openedGroup, deleteConfirm, loadError, target) },
            dismissButton = { CancelAction(deleteConfirm) },
            icon = { Icon(Icons.Default.Delete, contentDescription = null) },
            title = { Text(stringResource(Res.string.groups_delete_title)) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The group's name, in guillemets, comes before the localized message, e.g.
                    // «North pen»: followed by the delete text.
                    Text("«${target.name}»: " + stringResource(Res.string.groups_delete_message))
                    // Because loadError is shared, a failed delete shows its message right inside
                    // this dialog, and so does a load error that is already set when the dialog
                    // opens.
                    loadError.value?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
                }
            },
        )
    }
}

/**
 * Lists the groups of one stable and lets the user open, create, edit and delete them. Every API
 * call is scoped to stableId, and the list is refetched whenever stableId changes. The list-only
 * version of the tab; the stable screen shows [GroupsTab], with the list and the group's detail.
 */
@Composable
fun GroupsTabSimple(
    apiClient: ApiClient,
    api: GroupsApi,
    stableId: String,
    modifier: Modifier = Modifier,
) {
    val scope = rememberCoroutineScope()
    val unknownErr = stringResource(Res.string.common_unknown_error)
    // These holders are not keyed by stableId, unlike the ones in GroupsTab. The old list stays in
    // state after a switch, but reload sets loading first, so the spinner replaces it until the
    // new list or an error arrives.
    var groups by remember { mutableStateOf<List<GroupDto>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    var loadError by remember { mutableStateOf<String?>(null) }
    var showCreate by remember { mutableStateOf(false) }
    var editing by remember { mutableStateOf<GroupDto?>(null) }
    var deleteConfirm by remember { mutableStateOf<GroupDto?>(null) }
    // Reset the opened group and the maximized detail view whenever the tab switches to another
    // stable.
    var openedGroup by remember(stableId) { mutableStateOf<GroupDto?>(null) }
    var detailMaximized by remember(stableId) { mutableStateOf(false) }

    // Defined locally so it can assign the delegated state directly. loading is raised and the
    // error cleared before the call, and finally lowers loading on success, failure and
    // cancellation alike. A caught failure leaves the previous list in place and sets only the
    // message, or unknownErr when the exception has none.
    suspend fun reload() {
        loading = true
        loadError = null
        try {
            groups = api.list(stableId).items
        } catch (e: Exception) {
            loadError = e.message ?: unknownErr
        } finally {
            loading = false
        }
    }

    // A stableId change cancels the reload that is running and starts one for the new stable.
    LaunchedEffect(stableId) {
        reload()
    }

    // Copied into a local val because openedGroup is a delegated var, which Kotlin cannot
    // smart-cast. The null check below then gives a non-null selected inside the detail branch.
    val selected = openedGroup
    PlatformBackHandler(openedGroup != null) { openedGroup = null }

    BoxWithConstraints(modifier.fillMaxSize()) {
        // Only one pane is shown at a time: the detail while a group is open, the list otherwise.
        // The dialogs are composed after this Box, so they appear over either pane.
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
                    // Flips detailMaximized. In this view the flag only chooses between the down
                    // arrow and the up arrow icon.
                    IconButton(onClick = { detailMaximized = !detailMaximized }) {
                        Icon(
                            if (detailMaximized) Icons.Default.KeyboardArrowDown else Icons.Default.KeyboardArrowUp,
                            contentDescription = null,
                        )
                    }
                    // Edit and delete from the detail set the same holders as the list rows, so
                    // they open the same dialogs.
                    IconButton(onClick = { editing = selected }) {
                        Icon(Icons.Default.Edit, contentDescription = null)
                    }
                    IconButton(onClick = { deleteConfirm = selected }) {
                        Icon(Icons.Default.Delete, contentDescription = null)
                    }
                }
                // A group with a null description shows only its title row.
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
                // appears in the list view and in an open dialog, not in the detail view.
                loadError?.let {
                    Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                }
                when {
                    // The spinner replaces the list on every load, including reloads of a list
                    // that is not empty. ListPaneContent, by contrast, shows its spinner only
                    // while the list is empty.
                    loading -> CircularProgressIndicator()
                    groups.isEmpty() -> Text(stringResource(Res.string.groups_empty))
                    else -> LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // No key is passed, so rows are identified by position. A tap on the row
                        // opens the group, while the edit and delete icon buttons handle their own
                        // clicks and do not open it as well.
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

    // On success the returned group is appended at the end of the list without a reload, and the
    // dialog closes. On failure the dialog stays open and receives the message through failure,
    // and its LaunchedEffect then re-enables the confirm button.
    if (showCreate) {
        CreateOrEditGroupNameDialog(
            group = null,
            onDismiss = { showCreate = false },
            onCreate = { request ->
                loadError = null
                scope.launch {
                    try {
                        val created = api.create(stableId, request)
                        groups = groups + created
                        showCreate = false
                    } catch (e: Exception) {
                        loadError = e.message ?: unknownErr
                    }
                }
            },
            failure = loadError,
        )
    }

    // On success the entry with the same id is replaced where it stands, so the list order is
    // kept; if no entry has that id, the list is unchanged. editing is cleared only after the list
    // and the opened detail are updated.
    editing?.let { current ->
        CreateOrEditGroupNameDialog(
            group = current,
            onDismiss = { editing = null },
            onCreate = { },
            onUpdate = { request ->
                loadError = null
                scope.launch {
                    try {
                        val updated = api.update(stableId, current.id, request)
                        groups = groups.map { if (it.id == updated.id) updated else it }
                        // The open detail view shows the edited group too.
                        if (openedGroup?.id == updated.id) openedGroup = updated
                        editing = null
                    } catch (e: Exception) {
                        loadError = e.message ?: unknownErr
                    }
                }
            },
            failure = loadError,
        )
    }

    // The group is removed from the list only after the server call returns, and an open detail
    // for it is closed. On failure the dialog stays open and the message goes to loadError, which
    // this dialog's text does not display.
    deleteConfirm?.let { target ->
        AlertDialog(
            onDismissRequest = { deleteConfirm = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        scope.launch {
                            try {
                                api.delete(stableId, target.id)
                                groups = groups.filterNot { it.id == target.id }
                                if (openedGroup?.id == target.id) openedGroup = null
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
 * edit and calls onUpdate. Confirm stays disabled while the name is blank or a save is running; a
 * refused save comes back as [failure], shown here, and the form can be sent again.
 */
@Composable
internal fun CreateOrEditGroupNameDialog(
    group: GroupDto?,
    onDismiss: () -> Unit,
    onCreate: (CreateGroupRequest) -> Unit,
    onUpdate: (UpdateGroupRequest) -> Unit = {},
    failure: String? = null,
) {
    // Both text fields are keyed by group, so opening the dialog for a different group restarts
    // them from that group's values. An empty string stands for create, or for a group whose
    // description is null.
    var name by remember(group) { mutableStateOf(group?.name ?: "") }
    var description by remember(group) { mutableStateOf(group?.description ?: "") }
    // error and saving are not keyed and last as long as this dialog stays in composition.
    var error by remember { mutableStateOf<String?>(null) }
    var saving by remember { mutableStateOf(false) }
    // Copies a non-null failure into the local error and re-enables confirm. The effect reruns
    // only when failure changes; the callers here set their error to null before each attempt, so
    // a repeated identical message still arrives as a new key.
    LaunchedEffect(failure) { if (failure != null) { error = failure; saving = false } }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(
                if (group == null) stringResource(Res.string.groups_create_title) else stringResource(Res.string.groups_edit_title_fmt, group.name),
            )
        },
        text = {
            Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // The error line sits above the fields and is cleared at the start of each confirm
                // click.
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
                    saving = true
                    val n = name.trim()
                    val desc = description.takeIf { it.isNotBlank() }
                    if (group == null) {
                        // Create sends the trimmed name, and the description as typed or null when
                        // it is blank. A description that is not blank is sent untrimmed.
                        onCreate(
                            CreateGroupRequest(
                                name = n,
                                description = desc,
                            ),
                        )
                    } else {
                        // Update sends only fields that changed. The trimmed name is compared with
                        // group.name, so " Ewes " against "Ewes" sends null. A request with both
                        // fields null means nothing changed.
                        onUpdate(
                            UpdateGroupRequest(
                                name = if (n == group.name) null else n,
                                description = when {
                                    // A blank description and one equal to the current description
                                    // both map to null, the same value that is sent for an
                                    // untouched field.
                                    desc == null -> null
                                    desc == group.description -> null
                                    else -> desc
                                },
                            ),
                        )
                    }
                },
            ) {
                // While a save runs the label reads as saving; otherwise it reads create for a new
                // group and save for an existing one.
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

/**
 * The chip's color comes from the mapped phase, and onContainer is passed down so that the icon
 * and the label share one content color with the container. A null serverType also reaches
 * fromServer.
 */
@Composable
fun CurrentPhaseChip(serverType: String?) {
    val cs = MaterialTheme.colorScheme
    val phase = GroupPhaseUi.fromServer(serverType)
    // Unknown phases fall back to neutral surface colors
    val container = if (phase != null) phase.container else cs.surfaceContainerHigh
    val onContainer = if (phase != null) phase.onContainer else cs.onSurfaceVariant
    Surface(
        shape = MaterialTheme.shapes.small,
        color = container
    ) {
        // A null or unrecognized server type shows the "no phase" label.
        CurrentPhaseChipContent(phase, onContainer)
    }
}

/**
 * Fills the whole pane and centers a 72 dp groups icon, a title and a subtitle, all in
 * onSurfaceVariant. ListPaneContent shows it when the list is empty and loading is not running.
 */
@Composable
private fun GroupsEmptyState() {
    val cs = MaterialTheme.colorScheme
    Column(
        modifier = Modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            imageVector = Icons.Filled.Groups,
            contentDescription = null,
            modifier = Modifier.size(72.dp),
            tint = cs.onSurfaceVariant
        )
        Spacer(Modifier.height(16.dp))
        Text(
            text = stringResource(Res.string.groups_empty_title),
            color = cs.onSurfaceVariant,
            style = MaterialTheme.typography.titleMedium
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = stringResource(Res.string.groups_empty_subtitle),
            color = cs.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/**
 * Create/edit sheet for a group. With [existing] set it edits that group and
 * reports through [onSubmitUpdate]; otherwise it creates one through [onSubmit].
 * A refused submit comes back as [error], shown here, and the form can be sent again.
 */
@Composable
internal fun CreateOrEditGroupDialog(
    existing: GroupDto?,
    onDismiss: () -> Unit,
    onSubmit: (CreateGroupRequest) -> Unit,
    // No-op by default, so create-only callers need not pass it.
    onSubmitUpdate: (UpdateGroupRequest) -> Unit = { },
    error: String? = null,
) {
    // Any non-null existing puts the sheet in edit mode: the animal count field is hidden and the
    // update callback is used.
    val isEdit = existing != null
    // Keyed by existing?.id rather than by the object, so a fresh copy of the same group, for
    // example after a list refresh, does not wipe what the user has typed.
    var name by remember(existing?.id) { mutableStateOf(existing?.name ?: "") }
    // Form state is reset whenever a different group is opened.
    var type by remember(existing?.id) { mutableStateOf(existing?.type?.let { GroupTypeUi.fromServer(it) } ?: GroupTypeUi.ProductiveMothers) }
    // A group without a type or species falls back to ProductiveMothers and Sheep, which are also
    // the defaults when creating.
    var species by remember(existing?.id) { mutableStateOf(existing?.species?.let { GroupSpeciesUi.fromServer(it) } ?: GroupSpeciesUi.Sheep) }
    // Only used on create; the field is hidden when editing.
    var animalCountText by remember(existing?.id) { mutableStateOf(if (isEdit) "" else "0") }

    // These fields are not editable here. An update resends the existing group's values. A create
    // sends housing "Barn", a body condition score of 3.0 and null weight and milk.
    val housing = existing?.housing ?: "Barn"
    val bcs = existing?.bodyConditionScore ?: 3.0
    val averageWeightKg = existing?.averageWeightKg
    val defaultMilkLiters = existing?.defaultMilkLitersPerAnimal

    // Not keyed by the group id, so once a submit starts, Save, Cancel and outside dismiss stay
    // blocked until the dialog leaves composition or the submit comes back refused.
    var submitting by remember { mutableStateOf(false) }
    // Only a non-null error lowers submitting. After a successful submit the sheet stays blocked
    // until the caller removes it from composition.
    LaunchedEffect(error) { if (error != null) submitting = false }
    // The input filter allows only digits, at most six, so this is null only for an empty field:
    // "" gives null, "007" gives 7 and "999999" gives 999999.
    val initialAnimalCount = animalCountText.toIntOrNull()
    // A create needs a non-blank name and a parsable count, and the `>= 0` check always holds for
    // digit-only text. An edit needs only the name.
    val valid = name.isNotBlank() && (isEdit || (initialAnimalCount != null && initialAnimalCount >= 0))
    // The arguments are passed by position: title, onDismiss, the confirm and dismiss slots, a
    // flag, then the form content. The remembered onDismiss reads submitting when it is called,
    // because the lambda captures the state, so keying on onDismiss alone still sees the latest
    // value.
    AdaptiveSheet(
        title = stringResource(
            if (isEdit) Res.string.group_edit_title else Res.string.group_create_title,
        ),
        onDismiss = remember(onDismiss) { { if (!submitting) onDismiss() } },
        // Confirm button
        {
            Button(
                onClick = {
                    if (valid) {
                        submitting = true
                        // Edit sends every field, not only the changed ones, with the name
                        // trimmed. This differs from CreateOrEditGroupNameDialog, which sends only
                        // changes.
                        if (isEdit) {
                            onSubmitUpdate(
                                UpdateGroupRequest(
                                    name = name.trim(),
                                    type = type.serverName,
                                    species = species.serverName,
                                    housing = housing,
                                    bodyConditionScore = bcs,
                                    averageWeightKg = averageWeightKg,
                                    defaultMilkLitersPerAnimal = defaultMilkLiters,
                                ),
                            )
                        } else {
                            // The animal count is sent as deviceCount, together with an empty
                            // deviceIds list. The `?: 0` is never reached through this path,
                            // because valid requires a parsed count on create; for example "12"
                            // sends 12.
                            onSubmit(
                                CreateGroupRequest(
                                    name = name.trim(),
                                    species = species.serverName,
                                    groupType = type.serverName,
                                    deviceIds = emptyList(),
                                    deviceCount = initialAnimalCount ?: 0,
                                    housing = housing,
                                    bodyConditionScore = bcs,
                                    averageWeightKg = averageWeightKg,
                                    defaultMilkLitersPerAnimal = defaultMilkLiters,
                                ),
                            )
                        }
                    }
                },
                enabled = valid && !submitting,
            ) {
                Text(stringResource(Res.string.save))
            }
        },
        // Dismiss button
        {
            // The guard inside onClick repeats the disabled state, so a click during a submit
            // cannot close the sheet.
            TextButton(onClick = { if (!submitting) onDismiss() }, enabled = !submitting) {
                Text(stringResource(Res.string.cancel))
            }
        },
        true,
    ) {
        error?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
        // Input is cut to 100 characters, whether typed or pasted. The field is marked as an error
        // while the name is blank, including when it holds only whitespace.
        OutlinedTextField(
            value = name,
            onValueChange = { name = it.take(100) },
            label = { Text(stringResource(Res.string.group_field_name)) },
            singleLine = true,
            isError = name.isBlank(),
            modifier = Modifier.fillMaxWidth(),
        )
        // Lists every GroupTypeUi entry in declaration order, with labels taken from the type's
        // string resource.
        EnumDropdown(
            labelRes = Res.string.group_field_type,
            options = GroupTypeUi.entries,
            selected = type,
            labelOf = { groupTypeLabel(it) },
            onSelect = { type = it },
        )
        EnumDropdown(
            labelRes = Res.string.group_field_species,
            options = GroupSpeciesUi.entries,
            selected = species,
            labelOf = { groupSpeciesLabel(it) },
            onSelect = { species = it },
        )
        // Shown only when creating. Each change keeps digits only, at most six, so the field is in
        // error only when it is empty.
        if (!isEdit) {
            OutlinedTextField(
                value = animalCountText,
                onValueChange = { input -> animalCountText = input.filter { ch -> ch.isDigit() }.take(6) },
                label = { Text(stringResource(Res.string.group_field_animal_count)) },
                supportingText = { Text(stringResource(Res.string.group_field_animal_count_hint)) },
                singleLine = true,
                isError = initialAnimalCount == null,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

/**
 * Generic enum dropdown.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun <T> EnumDropdown(
    labelRes: StringResource,
    options: List<T>,
    selected: T,
    labelOf: @Composable (T) -> String,
    onSelect: (T) -> Unit,
) {
    // Each dropdown keeps its own open state. The text field is read-only, and the
    // PrimaryNotEditable anchor makes a tap anywhere on it toggle the menu.
    var expanded by remember { mutableStateOf(false) }
    ExposedDropdownMenuBox(
        expanded = expanded,
        onExpandedChange = { expanded = it },
    ) {
        OutlinedTextField(
            value = labelOf(selected),
            onValueChange = {},
            readOnly = true,
            label = { Text(stringResource(labelRes)) },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
            modifier = Modifier.menuAnchor(MenuAnchorType.PrimaryNotEditable).fillMaxWidth(),
        )
        ExposedDropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // Choosing an option reports it through onSelect and closes the menu. The chosen value
            // lives with the caller and comes back as selected.
            options.forEach { option ->
                DropdownMenuItem(
                    text = { Text(labelOf(option)) },
                    onClick = {
                        onSelect(option)
                        expanded = false
                    },
                )
            }
        }
    }
}

/**
 * Flexible numeric parser — accepts either `.` or `,` as decimal separator
 * so `4,5` and `4.5` both parse.
 * Returns null for empty or unparseable input.
 */
internal fun String.parseFlexibleOrNull(): Double? {
    // Every comma becomes a dot after trimming: " 4,5 " gives 4.5, "   " gives null, and "1,234.5"
    // turns into "1.234.5", which is not a number and gives null.
    val trimmed = trim().replace(',', '.')
    if (trimmed.isEmpty()) return null
    return trimmed.toDoubleOrNull()
}

/**
 * This and the two functions below only write or read the given holder's value; anything composed
 * from that holder recomposes on a write.
 */
fun setOpenedGroup(openedGroup: MutableState<GroupDto?>, dto: GroupDto) {
    openedGroup.value = dto
}

private fun isDetailMaximized(detailMaximized: MutableState<Boolean>): Boolean = detailMaximized.value

fun setDetailMaximized(detailMaximized: MutableState<Boolean>, maximized: Boolean) {
    detailMaximized.value = maximized
}

/** Loads the first page of groups; on failure shows the UI error text or [unknownErr]. */
private suspend fun reload(
    loading: MutableState<Boolean>,
    loadError: MutableState<String?>,
    api: GroupsApi,
    stableId: String,
    groups: MutableState<List<GroupDto>>,
    unknownErr: String
) {
    // Raises loading and clears the old error before the request, so the list pane shows its
    // spinner only if the list is empty.
    loading.value = true
    loadError.value = null
    // Requests page 1 at 100 per page, and no further pages are requested. On success the whole
    // list is replaced. On failure the old list stays, and the message is whatever uiErrorOrThrow
    // returns, or unknownErr when that is null.
    runCatching { api.list(stableId = stableId, page = 1, perPage = 100) }
        .onSuccess { groups.value = it.items }
        .onFailure { e -> loadError.value = uiErrorOrThrow(e) ?: unknownErr }
    loading.value = false
}

/**
 * The Scaffold uses zero content insets, so the pane adds no system-bar padding of its own. The
 * floating action button only sets showCreate, and GroupsTab composes the create dialog from that
 * flag.
 */
@Composable
private fun GroupsTabListPane(
    showCreate: MutableState<Boolean>,
    selected: GroupDto?,
    loading: MutableState<Boolean>,
    groups: MutableState<List<GroupDto>>,
    loadError: MutableState<String?>,
    openedGroup: MutableState<GroupDto?>,
    editing: MutableState<GroupDto?>,
    deleteConfirm: MutableState<GroupDto?>,
    paneModifier: Modifier = Modifier
) {
    Scaffold(
        modifier = paneModifier,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
        floatingActionButton = {
            ExtendedFloatingActionButton(
                onClick = { showCreate.value = true },
                icon = { Icon(Icons.Default.Add, contentDescription = null) },
                text = { Text(stringResource(Res.string.add_group)) }
            )
        }
    ) { inner ->
        ListPaneContent(selected, loading, groups, loadError, openedGroup, editing, deleteConfirm, inner)
    }
}

/**
 * Shows the detail for the selected group, or a placeholder when nothing is selected. It is used
 * beside the list in the wide layout and inside a narrow slot, where the maximize toggle is left
 * at its default of false.
 */
@Composable
@Suppress("LONG_METHOD")
private fun groupsTabDetailPane(
    selected: GroupDto?,
    apiClient: ApiClient,
    api: GroupsApi,
    stableId: String,
    detailMaximized: MutableState<Boolean>,
    openedGroup: MutableState<GroupDto?>,
    groups: MutableState<List<GroupDto>>,
    paneModifier: Modifier = Modifier,
    showBack: Boolean,
    showMaximizeToggle: Boolean = false,
) {
    // Keyed by the selected group's id: the new detail slides in from the
    // leading edge after a short delay while the previous one slides out.
    AnimatedContent(
        targetState = selected?.id,
        modifier = paneModifier,
        transitionSpec = {
            slideInHorizontally(
                animationSpec = tween(durationMillis = 250, delayMillis = 170),
                initialOffsetX = { width -> -width },
            ) togetherWith slideOutHorizontally(
                animationSpec = tween(durationMillis = 200),
                targetOffsetX = { width -> -width },
            )
        },
        label = "groups-detail",
    ) { slotId ->
        // Remembers the last group shown in this slot so a slot that is
        // animating out keeps rendering its group after the selection moved on.
        val latch = remember { mutableStateOf(selected) }
        // The latch is updated only for the slot whose id matches the current selection. Worked
        // case: switching from A to B leaves slot A's latch on A, so it keeps rendering A while it
        // slides out, and slot B latches B. Edits to the selected group, which keep the same id,
        // flow into the latch on every recomposition.
        selected?.let {
            if (it.id == slotId) {
                latch.value = it
            }
        }
        val current =
            latch.value?.takeIf {
                it.id == slotId
            }
        if (current != null) {
            // Remembered without keys, so the same lambda is used across recompositions. It only
            // clears openedGroup, which slides the detail out.
            val onBack =
                remember {
                    {
                        openedGroup.value = null
                    }
                }
            // The detail reports an edited copy. The list entry with the same id is replaced and
            // the copy is selected again, so the card and the detail show the same data.
            val onChanged: (GroupDto) -> Unit =
                remember {
                    { updated ->
                        groups.value =
                            groups.value.map { existing ->
                                if (existing.id == updated.id) updated else existing
                            }
                        openedGroup.value = updated
                    }
                }
            val maximized = detailMaximized.value
            // Keyed by the holder, so the lambda is rebuilt only if a different holder is passed
            // in.
            val onToggle =
                remember(detailMaximized) {
                    { detailMaximized.value = !detailMaximized.value }
                }
            GroupDetailScreen(
                apiClient = apiClient,
                api = api,
                stableId = stableId,
                group = current,
                onBack = onBack,
                onChanged = onChanged,
                showBack = showBack,
                showMaximizeToggle = showMaximizeToggle,
                maximized = maximized,
                onToggleMaximize = onToggle,
                modifier = Modifier.fillMaxSize(),
            )
        } else {
            // Shown when the slot's id is null or the latched group does not match it.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = stringResource(Res.string.groups_detail_placeholder),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}

/**
 * Reruns whenever the selection, compared by equality, or the wide flag changes, and passes their
 * current values to clearDetailMaximized.
 */
@Composable
private fun groupsTabWideEffect(selected: GroupDto?, wide: Boolean, detailMaximized: MutableState<Boolean>) {
    LaunchedEffect(selected, wide) {
        clearDetailMaximized(selected, wide, detailMaximized)
    }
}

// Two panes side by side on wide screens, an animated single pane otherwise.
@Composable
private fun BoxWithConstraintsScope.groupsTabContent(
    selected: GroupDto?,
    detailMaximized: MutableState<Boolean>,
    showCreate: MutableState<Boolean>,
    loading: MutableState<Boolean>,
    groups: MutableState<List<GroupDto>>,
    loadError: MutableState<String?>,
    openedGroup: MutableState<GroupDto?>,
    editing: MutableState<GroupDto?>,
    deleteConfirm: MutableState<GroupDto?>,
    apiClient: ApiClient,
    api: GroupsApi,
    stableId: String,
) {
    // A width of 900 dp gives two panes, and a width of 600 dp gives the single animated pane.
    val wide = maxWidth >= 840.dp
    // The maximize toggle is offered only beside the list, and only when a group is open.
    val showMaximizeToggle = wide && selected != null
    groupsTabWideEffect(selected, wide, detailMaximized)
    if (wide) {
        // The list pane's width animates between 380 dp and 0 dp over 300 ms as the detail is
        // maximized or restored.
        val listPaneWidth by animateDpAsState(
            targetValue = if (detailMaximized.value) 0.dp else 380.dp,
            animationSpec = tween(300),
            label = "groups-list-pane-width",
        )
        Row(Modifier.fillMaxSize()) {
            // Once the width reaches 0, the list pane and the divider leave composition. While the
            // pane shrinks, the list keeps its 380 dp layout inside a narrowing clipping box, so
            // it is cut off instead of reflowing.
            if (listPaneWidth > 0.dp) {
                Box(Modifier.width(listPaneWidth).fillMaxHeight().clipToBounds()) {
                    GroupsTabListPane(
                        showCreate, selected, loading, groups, loadError, openedGroup, editing, deleteConfirm, Modifier.width(380.dp)
                    )
                }
                VerticalDivider()
            }
            // The detail takes the remaining width through weight(1f) and shows its back button
            // even when it sits beside the list.
            groupsTabDetailPane(
                selected, apiClient, api, stableId, detailMaximized, openedGroup, groups,
                Modifier.weight(1f), true, showMaximizeToggle
            )
        }
    } else {
        // There is one slot per selected id, and null is the list slot. tabTransition slides both
        // the incoming and the outgoing slot toward the left.
        AnimatedContent(
            targetState = selected?.id,
            modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background),
            transitionSpec = { tabTransition() },
            label = "groups-narrow",
        ) { targetGroupId ->
            GroupsTabSlot(
                selected, apiClient, api, stableId, detailMaximized, openedGroup, groups,
                showCreate, loading, loadError, editing, deleteConfirm, targetGroupId
            )
        }
    }
}

/**
 * Horizontal slide transform between the Groups list and the detail pane.
 *
 * The outgoing pane slides out to the left over 200 ms; the incoming pane slides in
 * from the left over 250 ms after a 170 ms delay.
 */
private fun AnimatedContentTransitionScope<*>.tabTransition(): ContentTransform =
    slideInHorizontally(animationSpec = tween(250, delayMillis = 170)) { fullWidth ->
        -fullWidth
    } togetherWith slideOutHorizontally(animationSpec = tween(200)) { fullWidth ->
        -fullWidth
    }

/**
 * Content of one animated slot: the detail pane when the group for [slotId] is selected
 * (or was last selected), otherwise the list pane.
 */
@Composable
private fun AnimatedContentScope.GroupsTabSlot(
    selected: GroupDto?,
    apiClient: ApiClient,
    api: GroupsApi,
    stableId: String,
    detailMaximized: MutableState<Boolean>,
    openedGroup: MutableState<GroupDto?>,
    groups: MutableState<List<GroupDto>>,
    showCreate: MutableState<Boolean>,
    loading: MutableState<Boolean>,
    loadError: MutableState<String?>,
    editing: MutableState<GroupDto?>,
    deleteConfirm: MutableState<GroupDto?>,
    slotId: String?,
) {
    // Keeps the last selected group whose id matches this slot.
    val latchedGroup = remember { mutableStateOf(selected?.takeIf { it.id == slotId }) }
    // Worked case: opening g1 changes the target from null to g1, so the new slot latches g1 and
    // shows the detail while the null slot keeps the list. On back, the g1 slot still holds g1 and
    // keeps the detail on screen while it slides out.
    if (selected?.id == slotId) {
        latchedGroup.value = selected
    }
    val currentGroup = latchedGroup.value?.takeIf { it.id == slotId }
    if (currentGroup != null) {
        // The pane receives selected rather than currentGroup; its own id-keyed content and latch
        // pick what to render.
        groupsTabDetailPane(
            apiClient = apiClient,
            api = api,
            stableId = stableId,
            detailMaximized = detailMaximized,
            selected = selected,
            openedGroup = openedGroup,
            groups = groups,
            showBack = true,
        )
    } else {
        // The list slot. It also shows the list for a group slot whose latch never matched its id.
        GroupsTabListPane(
            openedGroup = openedGroup,
            showCreate = showCreate,
            selected = selected,
            groups = groups,
            loading = loading,
            loadError = loadError,
            editing = editing,
            deleteConfirm = deleteConfirm,
        )
    }
}

/**
 * The same steps as the create path in GroupsTabSimple, but through holders: append the returned
 * group, close the dialog, or on failure store e.message or unknownErr. This path uses the
 * exception's message and does not go through uiErrorOrThrow.
 */
private fun createGroupRequested(
    scope: CoroutineScope,
    api: GroupsApi,
    stableId: String,
    unknownErr: String,
    groups: MutableState<List<GroupDto>>,
    showCreate: MutableState<Boolean>,
    loadError: MutableState<String?>,
    req: CreateGroupRequest,
) {
    scope.launch {
        runCatching {
            api.create(stableId, req)
        }.fold(
            onSuccess = { created ->
                groups.value = groups.value + created
                showCreate.value = false
            },
            onFailure = { e -> loadError.value = e.message ?: unknownErr },
        )
    }
}

@Suppress("UNUSED_PARAMETER")
private fun createGroupDismissed(request: CreateGroupRequest) {
    // No-op: the request is ignored.
}

/**
 * Replaces the entry with the returned id and clears editing on success; failures go to loadError.
 * openedGroup is not among its parameters, so an opened detail is not touched here.
 */
private fun updateGroupRequested(
    scope: CoroutineScope,
    api: GroupsApi,
    stableId: String,
    current: GroupDto,
    unknownErr: String,
    groups: MutableState<List<GroupDto>>,
    editing: MutableState<GroupDto?>,
    loadError: MutableState<String?>,
    req: UpdateGroupRequest,
) {
    scope.launch {
        runCatching {
            api.update(stableId, current.id, req)
        }.fold(
            onSuccess = { updated ->
                groups.value = groups.value.map { if (it.id == updated.id) updated else it }
                editing.value = null
            },
            onFailure = { e -> loadError.value = e.message ?: unknownErr },
        )
    }
}

/**
 * The click lambda is remembered against scope, api, stableId, target and unknownErr. The holders
 * it writes are captured from the first composition with that key set. The label is a fixed
 * "Delete" in the error color.
 */
@Composable
private fun DeleteAction(
    scope: CoroutineScope,
    api: GroupsApi,
    stableId: String,
    unknownErr: String,
    groups: MutableState<List<GroupDto>>,
    openedGroup: MutableState<GroupDto?>,
    deleteConfirm: MutableState<GroupDto?>,
    loadError: MutableState<String?>,
    target: GroupDto,
) {
    TextButton(
        onClick = remember(scope, api, stableId, target, unknownErr) {
            {
                scope.launch {
                    deleteGroup(api, stableId, target, groups, openedGroup, deleteConfirm, unknownErr, loadError)
                }
            }
        },
        colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.error),
    ) { Text("Delete") }
}

/**
 * Remembered once. It passes null to setDeleteConfirm together with the holder.
 */
@Composable
private fun CancelAction(deleteConfirm: MutableState<GroupDto?>) {
    TextButton(onClick = remember {
        {
            setDeleteConfirm(deleteConfirm, null)
        }
    }) { Text("Cancel") }
}

/**
 * A 20 dp icon inside the card's 36 dp button, tinted primary, with a localized content
 * description. The delete icon below follows the same pattern, tinted with the error color.
 */
@Composable
private fun GroupCardEditIcon(cs: ColorScheme) {
    val s = stringResource(Res.string.common_edit)
    Icon(
        Icons.Filled.Edit,
        contentDescription = s,
        modifier = Modifier.size(20.dp),
        tint = cs.primary,
    )
}

@Composable
private fun GroupCardDeleteIcon(cs: ColorScheme) {
    val s = stringResource(Res.string.common_delete)
    Icon(
        Icons.Filled.Delete,
        contentDescription = s,
        modifier = Modifier.size(20.dp),
        tint = cs.error,
    )
}

/**
 * A 14 dp icon, a 6 dp gap and a small label. A null phase shows the HourglassEmpty icon and the
 * group_phase_none text.
 */
@Composable
private fun CurrentPhaseChipContent(phase: GroupPhaseUi?, onContainer: Color) {
    Row(
        Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Icon(
            phase?.icon ?: Icons.Filled.HourglassEmpty,
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = onContainer,
        )
        Spacer(Modifier.width(6.dp))
        val label = if (phase != null) stringResource(phase.labelRes) else stringResource(Res.string.group_phase_none)
        Text(label, color = onContainer, style = MaterialTheme.typography.labelSmall)
    }
}

// Default no-op submit handler for the dialog.
private fun onGroupRequest(request: UpdateGroupRequest) {}

/**
 * Each of these properties forwards get and set straight to the holder's value.
 */
private var MutableState<String>.nameValue: String
    get() = this.value
    set(value) { this.value = value }
private var MutableState<GroupTypeUi>.typeValue: GroupTypeUi
    get() = this.value
    set(ui) { this.value = ui }
private var MutableState<GroupSpeciesUi>.speciesValue: GroupSpeciesUi
    get() = this.value
    set(ui) { this.value = ui }
private var MutableState<String>.animalCountTextValue: String
    get() = this.value
    set(value) { this.value = value }
private var MutableState<Boolean>.submittingValue: Boolean
    get() = this.value
    set(value) { this.value = value }
/**
 * The same guard as the sheet's inline dismiss: onDismiss is skipped while a submit is running.
 */
private fun dismissUnlessSubmitting(onDismiss: () -> Unit, submitting: MutableState<Boolean>) {
    if (!submitting.submittingValue) {
        onDismiss()
    }
}

private fun onGroupNameChanged(
    nameState: MutableState<String>,
    value: String,
) {
    nameState.value = value
}

/**
 * Composable because stringResource is; this lets EnumDropdown's labelOf resolve text during
 * composition.
 */
@Composable
private fun groupTypeLabel(type: GroupTypeUi): String {
    return stringResource(type.labelRes)
}

private fun onGroupTypeChanged(
    typeState: MutableState<GroupTypeUi>,
    type: GroupTypeUi,
) {
    typeState.value = type
}

@Composable
private fun groupSpeciesLabel(species: GroupSpeciesUi): String {
    return stringResource(species.labelRes)
}

private fun onGroupSpeciesChanged(
    speciesState: MutableState<GroupSpeciesUi>,
    species: GroupSpeciesUi,
) {
    speciesState.value = species
}

/** Keeps digits only, at most six of them. */
private fun onAnimalCountChange(
    countState: MutableState<String>,
    value: String,
) {
    // Worked case: "12a34567" becomes "1234567" after filtering, then "123456" after take(6).
    val digitsOnly = value.filter { it.isDigit() }.take(6)
    countState.value = digitsOnly
}

private fun isEnumExpanded(expanded: MutableState<Boolean>): Boolean {
    return expanded.value
}

// Card content for one herd group: its type icon, name, species and animal count,
// its phase chip, and the edit and delete buttons.
@Composable
private fun ColumnScope.GroupCard(
    g: GroupDto,
    selected: Boolean,
    cs: ColorScheme,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
) {
    // fromServer returns a value here that is used without a null check, so every group gets a
    // type icon and a type label.
    val typeUi = GroupTypeUi.fromServer(g.type)
    Column(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Row(verticalAlignment = Alignment.Top) {
            // A 40 dp tile behind the type icon: a faint onPrimaryContainer wash when selected,
            // primaryContainer otherwise.
            Box(
                modifier =
                    Modifier
                        .size(40.dp)
                        .background(
                            if (selected) cs.onPrimaryContainer.copy(alpha = 0.15f) else cs.primaryContainer,
                            MaterialTheme.shapes.medium,
                        ),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    typeUi.icon,
                    contentDescription = null,
                    tint = if (selected) cs.onPrimaryContainer else cs.onPrimaryContainer,
                )
            }
            Spacer(Modifier.width(12.dp))
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                Text(g.name, style = MaterialTheme.typography.titleMedium)
                val speciesUi = GroupSpeciesUi.fromServer(g.species)
                val speciesLabel = stringResource(speciesUi.labelRes)
                // Only a count of exactly 1 uses the singular string, so 0 and 5 both use the
                // plural string, with the count as the format argument.
                val countRes =
                    if (g.animalCount == 1) {
                        Res.string.groups_animal_count_single
                    } else {
                        Res.string.groups_animal_count
                    }
                val countLabel = stringResource(countRes, g.animalCount)
                Text(
                    "$speciesLabel · $countLabel",
                    style = MaterialTheme.typography.bodySmall,
                    color = cs.onSurfaceVariant,
                )
            }
            Spacer(Modifier.width(8.dp))
            // A group whose currentPhase is null passes null, and the chip shows its no-phase
            // label.
            CurrentPhaseChip(g.currentPhase?.type)
        }
        // The bottom row shows the type label on the left and the edit and delete buttons on the
        // right.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                stringResource(typeUi.labelRes),
                style = MaterialTheme.typography.bodySmall,
                color = cs.onSurfaceVariant,
                modifier = Modifier.weight(1f),
            )
            IconButton(onClick = onEdit, modifier = Modifier.size(36.dp)) {
                GroupCardEditIcon(cs)
            }
            IconButton(onClick = onDelete, modifier = Modifier.size(36.dp)) {
                GroupCardDeleteIcon(cs)
            }
        }
    }
}

/** A group's card in the list: the whole card opens the group; selection tints it and draws a primary border. */
@Composable
internal fun GroupCard(
    g: GroupDto,
    isSelected: Boolean,
    onOpen: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A selected card swaps to primaryContainer colors and gets a 1 dp primary border; an
    // unselected card uses the default card colors with no border.
    val cs = MaterialTheme.colorScheme
    Card(
        onClick = onOpen,
        modifier = modifier.fillMaxWidth(),
        colors = if (isSelected) CardDefaults.cardColors(containerColor = cs.primaryContainer, contentColor = cs.onPrimaryContainer) else CardDefaults.cardColors(),
        border = if (isSelected) BorderStroke(1.dp, cs.primary) else null,
    ) {
        // Card's content runs in a ColumnScope, and with cs as the third argument this call
        // resolves to the private ColumnScope overload, not to this function.
        GroupCard(g, isSelected, cs, onEdit, onDelete)
    }
}

/** The list pane's body: a spinner while loading, the error, the empty state, or the group cards. */
@Composable
internal fun ListPaneContent(
    selected: GroupDto?,
    loading: MutableState<Boolean>,
    groups: MutableState<List<GroupDto>>,
    loadError: MutableState<String?>,
    openedGroup: MutableState<GroupDto?>,
    editing: MutableState<GroupDto?>,
    deleteConfirm: MutableState<GroupDto?>,
    inner: PaddingValues,
) {
    // The list is read once, so the emptiness checks and the items below all see the same list.
    val list = groups.value
    Column(Modifier.fillMaxSize().padding(inner)) {
        loadError.value?.let {
            Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall, modifier = Modifier.padding(12.dp))
        }
        when {
            // The spinner shows only while loading with no groups. A reload over a list already on
            // screen keeps the cards visible, with any error shown above them.
            loading.value && list.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { AmsLoadingIndicator() }
            list.isEmpty() -> GroupsEmptyState()
            else -> LazyColumn(
                contentPadding = PaddingValues(12.dp, 12.dp, 12.dp, 88.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The key lambda maps each group to its id, and GroupListItem returns a function
                // that is invoked with this item scope and the index. The 88 dp bottom padding
                // lets the last card scroll clear of the space the floating action button covers.
                items(list.size, key = GroupListKey({ _, g -> g.id }, list), contentType = GroupListContentType(list)) { index ->
                    GroupListItem(list, selected, openedGroup, editing, deleteConfirm)(this, index)
                }
            }
        }
    }
}

/** The app's outlined text field. */
@Composable
internal fun AmsTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    singleLine: Boolean = false,
    minLines: Int = 1,
) = OutlinedTextField(value, onValueChange, modifier, label = label, singleLine = singleLine, minLines = minLines)

/** The app's filled button for a dialog's main action. */
@Composable
internal fun AmsButtonPrimary(enabled: Boolean = true, onClick: () -> Unit, content: @Composable RowScope.() -> Unit) =
    Button(onClick = onClick, enabled = enabled, content = content)

/** The app's text button for a dialog's secondary action. */
@Composable
internal fun AmsButtonTextSelected(onClick: () -> Unit, enabled: Boolean = true, content: @Composable RowScope.() -> Unit) =
    TextButton(onClick = onClick, enabled = enabled, content = content)
