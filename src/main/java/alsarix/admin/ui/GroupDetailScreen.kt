/*
 * Shows one livestock group's detail screen: a header, a tab row, and below it only the selected
 * tab's composable. Each tab holds its own state and loads its data in a LaunchedEffect. Several
 * tabs pair that effect with a counter whose change makes the load run again. Dialogs and sheets
 * open from small MutableState flags, or from the row being edited. Their confirm buttons launch
 * suspend helpers on the tab's coroutine scope and pass those states along, together with the
 * onChanged callback where a change can alter the group itself. Shared fields for dates, numbers,
 * choices and switches keep the input checks in one place.
 */
package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.groups_animal_count
import jalveza.composeapp.generated.resources.groups_animal_count_single
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CloseFullscreen
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.OpenInFull
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Tab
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
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import alsarix.admin.network.ApiClient
import alsarix.admin.network.AnimalCountSeriesPointDto
import alsarix.admin.network.ChangePhaseRequest
import alsarix.admin.network.GroupAnimalCountChangeDto
import alsarix.admin.network.GroupDto
import alsarix.admin.network.GroupMilkingDto
import alsarix.admin.network.GroupPhaseDto
import alsarix.admin.network.GroupRationDailyCostDto
import alsarix.admin.network.GroupRationDto
import alsarix.admin.network.GroupsApi
import kotlinx.coroutines.launch
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.plus
import org.jetbrains.compose.resources.stringResource

/**
 * Fallback message for every load and save failure in this file where uiErrorOrThrow returns null.
 * It is passed explicitly to the helpers as their fallback text.
 */
private const val ERROR_GENERIC = "Κάτι πήγε στραβά. Δοκιμάστε ξανά."

/** An ISO date ("2024-03-05") or null. */
internal fun parseIsoDate(text: String): LocalDate? = runCatching { LocalDate.parse(text.trim()) }.getOrNull()

/** The expected end of [phase] started on [startIso]: the start plus the phase's default duration. */
internal fun expectedEndIso(phase: GroupPhaseUi, startIso: String): String =
    parseIsoDate(startIso)?.plus(DatePeriod(days = GroupPhaseCatalogUi.defaultDuration(phase)))?.toString().orEmpty()

/** The phase after [current] in [groupType]'s order; mothers and rams start over after the last one. */
internal fun nextPhaseFor(groupType: String, current: GroupPhaseUi?): GroupPhaseUi? {
    // The ordered phases allowed for this group type. When the list is empty, the function returns
    // null below, because firstOrNull of an empty list is null.
    val allowed = GroupPhaseCatalogUi.allowedFor(groupType)
    // indexOf gives -1 both when current is null and when current is not in this type's list.
    val index = allowed.indexOf(current)
    // With no usable current phase, the first allowed phase is proposed, so a new phase begins at
    // the top of the order.
    if (index < 0) return allowed.firstOrNull()
    // Only these two group types wrap around to the start. For every other type, the last phase
    // has no successor.
    val cyclic = GroupTypeUi.fromServer(groupType) in setOf(GroupTypeUi.ProductiveMothers, GroupTypeUi.BreedingMales)
    // Example: allowed is [A, B, C] and current is C. getOrNull(3) is null, so a cyclic type gets
    // A and any other type gets null. A null here disables the change button in PhasesTab.
    return allowed.getOrNull(index + 1) ?: allowed.first().takeIf { cyclic }
}

/**
 * One group: its header (name, current phase, count, maximize) and its tabs, each loading its own
 * data. [onChanged] passes a changed group (phase, count, housing, defaults) up to the list.
 */
@Composable
fun GroupDetailScreen(
    apiClient: ApiClient,
    api: GroupsApi,
    stableId: String,
    group: GroupDto,
    onBack: () -> Unit,
    onChanged: (GroupDto) -> Unit,
    showBack: Boolean,
    showMaximizeToggle: Boolean,
    maximized: Boolean,
    onToggleMaximize: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Remembered without a key, so one snackbar host lives across group switches and is handed to
    // the tabs that post messages.
    val snackbar = remember { SnackbarHostState() }
    // Keyed on group.id, so selecting another group resets to the Phases tab, while recompositions
    // for the same group keep the chosen tab.
    var tab by remember(group.id) { mutableStateOf(GroupDetailTab.Phases) }
    // Zero content insets mean the scaffold adds no system-bar padding of its own. Only the inner
    // padding it computes is applied to the column.
    Scaffold(modifier, snackbarHost = { SnackbarHost(snackbar) }, contentWindowInsets = WindowInsets(0, 0, 0, 0)) { inner ->
        Column(Modifier.fillMaxSize().padding(inner)) {
            Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // The back arrow is drawn only when showBack is true. The header otherwise starts
                // with the group type icon.
                if (showBack) IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Πίσω") }
                Icon(GroupTypeUi.fromServer(group.type).icon, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
                Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
                    Text(group.name, style = MaterialTheme.typography.titleLarge, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    // The single-animal resource is chosen only when the count is exactly 1. Every
                    // other count, including 0, uses the general one. Both receive the count as
                    // their format argument.
                    val count = stringResource(if (group.animalCount == 1) Res.string.groups_animal_count_single else Res.string.groups_animal_count, group.animalCount)
                    Text(
                        "${stringResource(GroupTypeUi.fromServer(group.type).labelRes)} · ${stringResource(GroupSpeciesUi.fromServer(group.species).labelRes)} · $count",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                // Reads the open phase from the group passed in, not from the Phases tab's list.
                // The chip therefore changes only when the caller supplies an updated group after
                // onChanged.
                CurrentPhaseChip(group.currentPhase?.type)
                // The toggle is shown only on request. Its icon and description flip with
                // maximized, and the caller owns that flag.
                if (showMaximizeToggle) {
                    IconButton(onClick = onToggleMaximize) {
                        Icon(if (maximized) Icons.Filled.CloseFullscreen else Icons.Filled.OpenInFull, contentDescription = if (maximized) "Επαναφορά" else "Μεγιστοποίηση")
                    }
                }
            }
            // The selected index is the enum ordinal. This matches the tabs drawn below because
            // both come from GroupDetailTab.entries in the same order.
            ScrollableTabRow(selectedTabIndex = tab.ordinal, edgePadding = 8.dp) {
                GroupDetailTab.entries.forEach { t ->
                    Tab(
                        selected = t == tab,
                        onClick = { tab = t },
                        text = { Text(stringResource(t.labelRes)) },
                        icon = { Icon(t.icon, contentDescription = null) },
                    )
                }
            }
            // Only the selected tab is composed. Switching tabs drops the others from composition,
            // along with their remembered lists and dialog flags, so a tab loads again when
            // reopened.
            Box(Modifier.fillMaxSize()) {
                when (tab) {
                    // Phases, AnimalCount, Milkings and Ration receive onChanged. Actions and
                    // Costs are given no way to push a group up.
                    GroupDetailTab.Phases -> PhasesTab(api, stableId, group, onChanged)
                    GroupDetailTab.Actions -> ActionsTab(apiClient, api, stableId, group, snackbar)
                    GroupDetailTab.AnimalCount -> AnimalCountTab(api, stableId, group, onChanged, snackbar)
                    GroupDetailTab.Milkings -> MilkingsTab(api, stableId, group, onChanged, snackbar)
                    GroupDetailTab.Ration -> RationTab(apiClient, api, stableId, group, onChanged, snackbar)
                    GroupDetailTab.Costs -> CostsTab(api, stableId, group, snackbar)
                }
            }
        }
    }
}

// Small shared fields -----------------------------------------------------------------------------

/** A date typed as yyyy-MM-dd; red while it isn't one (an optional field may stay blank). */
@Composable
internal fun DateField(label: String, value: String, onChange: (String) -> Unit, modifier: Modifier = Modifier, optional: Boolean = false) {
    // Invalid when the text does not parse as a date. The only exception is a blank optional
    // field, which counts as valid. For example, "2024-02-30" is red because LocalDate.parse
    // rejects it.
    val invalid = !(optional && value.isBlank()) && parseIsoDate(value) == null
    // Typed text is cut to ten characters, the length of yyyy-MM-dd. The hint under the field
    // shows the format placeholder while the text is blank or unparsable, and the formatted parsed
    // date once it parses.
    OutlinedTextField(
        value = value,
        onValueChange = { onChange(it.take(10)) },
        label = { Text(label) },
        singleLine = true,
        isError = invalid,
        supportingText = { Text(if (value.isBlank()) "ΕΕΕΕ-ΜΜ-ΗΗ" else parseIsoDate(value)?.toString()?.formatDisplayDate() ?: "ΕΕΕΕ-ΜΜ-ΗΗ") },
        modifier = modifier.fillMaxWidth(),
    )
}

/** A number field accepting a comma or a point; red when it holds text that isn't a number. */
@Composable
internal fun NumberField(label: String, value: String, onChange: (String) -> Unit, modifier: Modifier = Modifier, required: Boolean = false) {
    // Red when the text fails parseFlexibleOrNull; a blank field is an error only when required.
    // The raw text goes up unchanged, so callers parse it again when they save.
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        label = { Text(label) },
        singleLine = true,
        isError = (required || value.isNotBlank()) && value.parseFlexibleOrNull() == null,
        modifier = modifier.fillMaxWidth(),
    )
}

/** A read-only field whose menu picks one of [options]. */
@Composable
internal fun <T> ChoiceDropdown(label: String, options: List<T>, selected: T, labelOf: @Composable (T) -> String, onSelect: (T) -> Unit, modifier: Modifier = Modifier) {
    // Open state is local to each dropdown instance and starts closed.
    var expanded by remember { mutableStateOf(false) }
    ExposedDropdownMenuBox(expanded = expanded, onExpandedChange = { expanded = it }, modifier = modifier) {
        // The field is read-only and shows labelOf(selected). The PrimaryNotEditable anchor makes
        // tapping it toggle the menu rather than open a keyboard.
        OutlinedTextField(
            value = labelOf(selected),
            onValueChange = {},
            readOnly = true,
            label = { Text(label) },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
            modifier = Modifier.menuAnchor(MenuAnchorType.PrimaryNotEditable).fillMaxWidth(),
        )
        // Dismissing the menu, for example by tapping outside, closes it and leaves the selection
        // as it was.
        ExposedDropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // A pick is reported first and the menu then closes. The field shows the new label
            // only after the caller feeds the option back as selected.
            options.forEach { option ->
                DropdownMenuItem(text = { Text(labelOf(option)) }, onClick = { onSelect(option); expanded = false })
            }
        }
    }
}

/**
 * A label taking all remaining width with a switch at the end. The caller owns the checked state
 * and must update it in onChange for the switch to move.
 */
@Composable
internal fun LabeledSwitch(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onChange)
    }
}

/** A delete confirmation: [onConfirm] runs the delete, which closes the dialog itself on success. */
@Composable
internal fun ConfirmDeleteTextDialog(title: String, text: String, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    // The outside tap and the cancel button both call onDismiss. The confirm button only calls
    // onConfirm. The tabs here handle that differently: AnimalCountTab and MilkingsTab clear their
    // delete state before launching, while PhasesTab passes that state to deletePhase.
    AlertDialog(
        onDismissRequest = onDismiss,
        icon = { Icon(Icons.Filled.Delete, contentDescription = null) },
        title = { Text(title) },
        text = { Text(text) },
        confirmButton = { TextButton(onClick = onConfirm) { Text("Διαγραφή", color = MaterialTheme.colorScheme.error) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Άκυρο") } },
    )
}

/** A tab's column: its actions on top, then the list. */
@Composable
internal fun TabColumn(error: String?, actions: @Composable RowScope.() -> Unit, content: @Composable ColumnScope.() -> Unit) {
    // Shared padding and 12dp spacing between the action row, the optional error and the content.
    Column(Modifier.fillMaxSize().padding(horizontal = 16.dp, vertical = 12.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) { actions() }
        // The error line appears only while error is non-null, placed between the actions and the
        // content.
        error?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
        content()
    }
}

/**
 * Muted, vertically padded text used where a list or a ration is empty.
 */
@Composable
internal fun EmptyNote(text: String) {
    Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.padding(vertical = 24.dp))
}

/**
 * The edit button appears only when onEdit is non-null, and AnimalCountTab passes null for its
 * history rows. The delete button is always present and tinted with the error colour.
 */
@Composable
internal fun RowActions(onEdit: (() -> Unit)?, onDelete: () -> Unit) {
    onEdit?.let { IconButton(onClick = it) { Icon(Icons.Filled.Edit, contentDescription = "Επεξεργασία") } }
    IconButton(onClick = onDelete) { Icon(Icons.Filled.Delete, contentDescription = "Διαγραφή", tint = MaterialTheme.colorScheme.error) }
}

// Phases ------------------------------------------------------------------------------------------

/**
 * Loads the group's phases; with [refetchGroup] or [bumpRefresh] also the group, whose current phase
 * the change moved, and passes it up. A failure leaves the list as it was and shows [fallbackError]
 * when it has no message.
 */
internal suspend fun reload(
    phases: MutableState<List<GroupPhaseDto>>,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    api: GroupsApi,
    stableId: String,
    group: GroupDto,
    fallbackError: String,
    onGroupChanged: (GroupDto) -> Unit,
    refetchGroup: Boolean = false,
    bumpRefresh: Boolean = false,
) {
    // loading is raised before the requests and lowered after the runCatching block. The start
    // button in PhasesTab is disabled while it is true.
    loading.value = true
    runCatching {
        // The list is replaced only when this request succeeds. A failure leaves the previous
        // phases on screen.
        phases.value = api.listPhases(stableId, group.id)
        // A successful list clears an earlier error, even if the group refetch after it fails and
        // sets a new one.
        error.value = null
        // The first load in PhasesTab passes neither flag, so opening the tab does not push a
        // group up. Either flag alone triggers the same refetch.
        if (refetchGroup || bumpRefresh) onGroupChanged(api.get(stableId, group.id))
    }.onFailure { error.value = uiErrorOrThrow(it) ?: fallbackError }
    loading.value = false
}

@Composable
internal fun PhasesTab(api: GroupsApi, stableId: String, group: GroupDto, onGroupChanged: (GroupDto) -> Unit) {
    val scope = rememberCoroutineScope()
    // The list, the loading flag and the error are keyed on group.id, so another group starts
    // empty, loading and without an error.
    val phases = remember(group.id) { mutableStateOf<List<GroupPhaseDto>>(emptyList()) }
    // Starts true so the empty note and the start button wait for the first response.
    val loading = remember(group.id) { mutableStateOf(true) }
    val error = remember(group.id) { mutableStateOf<String?>(null) }
    // The dialog flags have no key. They keep their values if the group changes while this tab
    // stays composed.
    val showStart = remember { mutableStateOf(false) }
    val showChange = remember { mutableStateOf(false) }
    val editing = remember { mutableStateOf<GroupPhaseDto?>(null) }
    val deleteConfirm = remember { mutableStateOf<GroupPhaseDto?>(null) }
    // Runs once per group id. Later reloads happen inside the helpers the dialogs launch, which
    // receive these same states.
    LaunchedEffect(group.id) { reload(phases, loading, error, api, stableId, group, ERROR_GENERIC, onGroupChanged) }

    val allowed = GroupPhaseCatalogUi.allowedFor(group.type)
    // The open phase is the first one in list order that has no end date.
    val current = phases.value.firstOrNull { it.endDate == null }
    // fromServer can give null for a type the catalogue does not know. A null hides the
    // current-phase card and the change dialog below.
    val currentUi = current?.let { GroupPhaseUi.fromServer(it.type) }
    TabColumn(error.value, actions = {
        when {
            // Types with no allowed phases get a note in place of any button.
            allowed.isEmpty() -> Text("Οι μη παραγωγικές ομάδες δεν έχουν φάσεις.", color = MaterialTheme.colorScheme.onSurfaceVariant)
            // With no open phase, only a start is offered. The button stays disabled while
            // loading, because current is null until the list arrives.
            current == null -> Button(onClick = { error.value = null; showStart.value = true }, enabled = !loading.value) {
                Icon(Icons.Filled.Add, contentDescription = null); Text("Έναρξη φάσης")
            }
            else -> Button(onClick = { error.value = null; showChange.value = true }, enabled = nextPhaseFor(group.type, currentUi) != null) { Text("Αλλαγή φάσης") }
        }
    }) {
        // The card shows only for a recognised open phase. current is then non-null, since
        // currentUi is derived from it.
        if (currentUi != null) {
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text("Τρέχουσα φάση", style = MaterialTheme.typography.titleSmall)
                        CurrentPhaseChip(current.type)
                    }
                    Text(stringResource(currentUi.descriptionRes), style = MaterialTheme.typography.bodyMedium)
                    // The start date, followed by the expected end and a milking marker only when
                    // they apply.
                    Text(
                        "Από ${current.startDate.formatDisplayDate()}" + (current.expectedEndDate?.let { " · αναμενόμενη λήξη ${it.formatDisplayDate()}" } ?: "") +
                            (if (current.isBeingMilked) " · αρμέγεται" else ""),
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
        val items = phases.value
        // The empty note waits for loading to finish, so it does not appear before the first
        // response.
        if (!loading.value && items.isEmpty()) EmptyNote("Η ομάδα δεν έχει φάσεις ακόμη.")
        LazyColumn(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // Item keys and content types come from PhaseListKey and PhaseListContentType built
            // over this list. The lambda given to PhaseListKey picks each phase's id.
            items(items.size, key = PhaseListKey({ _, p -> p.id }, items), contentType = PhaseListContentType(items)) { i ->
                val p = items[i]
                Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        CurrentPhaseChip(p.type)
                        // A closed phase shows start – end. The open phase shows an in-progress
                        // marker and, if set, its expected end in parentheses. A closed phase's
                        // expected end is not shown.
                        Text(
                            "${p.startDate.formatDisplayDate()} – ${p.endDate?.formatDisplayDate() ?: "σε εξέλιξη"}" +
                                (p.expectedEndDate?.takeIf { p.endDate == null }?.let { " (έως ${it.formatDisplayDate()})" } ?: ""),
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    // The edit and delete handlers come from EditPhaseClick and DeletePhaseClick,
                    // each built from the row and the state it fills.
                    RowActions(EditPhaseClick(p, editing), DeletePhaseClick(p, deleteConfirm))
                }
                HorizontalDivider()
            }
        }
    }

    // The start dialog proposes the first allowed phase and today, and hides the end field. The
    // unused end argument is ignored, and expected.orEmpty() sends an empty string when the
    // expected end was cleared.
    if (showStart.value) {
        PhaseDialog(
            title = "Έναρξη φάσης", options = allowed, initialType = allowed.first(), initialStart = todayIso(),
            dateLabel = "Έναρξη", showEnd = false, initialEnd = null, initialExpected = null, initialMilked = false,
            error = error.value, onDismiss = { showStart.value = false },
        ) { type, start, _, expected, milked ->
            scope.launch { startPhaseAndReload(api, stableId, group, type, start, expected.orEmpty(), milked, showStart, phases, loading, error, ERROR_GENERIC, onGroupChanged) }
        }
    }
    // Shown only while a recognised phase is open. The confirm callback does not close the dialog
    // itself; showChange goes to the helper with the list, loading and error states.
    if (showChange.value && currentUi != null) {
        // Proposes the next phase in order, or the first allowed phase when nextPhaseFor returns
        // null.
        val next = nextPhaseFor(group.type, currentUi) ?: allowed.first()
        PhaseDialog(
            title = "Αλλαγή φάσης", options = allowed, initialType = next, initialStart = todayIso(),
            dateLabel = "Ημερομηνία αλλαγής", showEnd = false, initialEnd = null, initialExpected = null, initialMilked = false,
            error = error.value, onDismiss = { showChange.value = false },
        ) { type, day, _, expected, milked ->
            scope.launch {
                // The request carries the type's server name, the change day, the expected end
                // (null when blank) and the milking flag.
                changePhaseAndReload(api, stableId, group, ChangePhaseRequest(type.serverName, day, expected, milked), showChange, phases, loading, error, ERROR_GENERIC, onGroupChanged)
            }
        }
    }
    // A stored type the catalogue does not know falls back to the first allowed phase. When there
    // is neither, return@let skips drawing the dialog.
    editing.value?.let { p ->
        val type = GroupPhaseUi.fromServer(p.type) ?: allowed.firstOrNull() ?: return@let
        // Prefills every stored field and, unlike start and change, shows the end date. The end
        // can therefore be edited or cleared.
        PhaseDialog(
            title = "Επεξεργασία φάσης", options = allowed, initialType = type, initialStart = p.startDate,
            dateLabel = "Έναρξη", showEnd = true, initialEnd = p.endDate, initialExpected = p.expectedEndDate, initialMilked = p.isBeingMilked,
            error = error.value, onDismiss = { editing.value = null },
        ) { t, start, end, expected, milked ->
            scope.launch { savePhase(api, stableId, group, p, t, start, end, expected, milked, editing, phases, loading, error, ERROR_GENERIC, onGroupChanged) }
        }
    }
    // The confirmation text differs for the open phase (no end date) and for a past one.
    deleteConfirm.value?.let { p ->
        ConfirmDeleteTextDialog(
            "Διαγραφή φάσης;",
            if (p.endDate == null) "Η τρέχουσα φάση θα διαγραφεί και η προηγούμενη θα συνεχιστεί." else "Η φάση θα διαγραφεί από το ιστορικό της ομάδας.",
            onConfirm = { scope.launch { deletePhase(api, stableId, group, p, deleteConfirm, phases, loading, error, ERROR_GENERIC, onGroupChanged) } },
            onDismiss = { deleteConfirm.value = null },
        )
    }
}

/**
 * Start, change or edit a phase: the type among the group's allowed phases, the date, the expected
 * end (the date plus the phase's default duration until typed over) and, for mating and pregnancy,
 * whether the group is also milked.
 */
@Composable
private fun PhaseDialog(
    title: String,
    options: List<GroupPhaseUi>,
    initialType: GroupPhaseUi,
    initialStart: String,
    dateLabel: String,
    showEnd: Boolean,
    initialEnd: String?,
    initialExpected: String?,
    initialMilked: Boolean,
    error: String?,
    onDismiss: () -> Unit,
    onConfirm: (GroupPhaseUi, String, String?, String?, Boolean) -> Unit,
) {
    // These states are remembered without keys, so the initial values are read only when the
    // dialog enters composition. A different prefill needs the dialog to close and reopen.
    var type by remember { mutableStateOf(initialType) }
    // Stored dates are cut to their first ten characters, which drops any time part after
    // yyyy-MM-dd.
    var start by remember { mutableStateOf(initialStart.take(10)) }
    var end by remember { mutableStateOf(initialEnd?.take(10).orEmpty()) }
    // A stored expected end is used as is. Otherwise it is computed from the initial type and
    // start. For example, if defaultDuration were 150, a start of 2024-01-01 would give
    // 2024-05-30, counting the leap day.
    var expected by remember { mutableStateOf(initialExpected?.take(10) ?: expectedEndIso(initialType, initialStart)) }
    // A stored expected end counts as typed, so editing an existing phase never overwrites it
    // automatically.
    var expectedTyped by remember { mutableStateOf(initialExpected != null) }
    var milked by remember { mutableStateOf(initialMilked) }
    // Runs again on each change of type or start and recomputes the expected end until the user
    // types in that field. An unparsable start makes it an empty string.
    LaunchedEffect(type, start) { if (!expectedTyped) expected = expectedEndIso(type, start) }
    // The start must parse. The expected end and end may be blank but must parse if filled.
    val valid = parseIsoDate(start) != null && (expected.isBlank() || parseIsoDate(expected) != null) && (end.isBlank() || parseIsoDate(end) != null)
    // On confirm, a blank end and a blank expected end become null. The milking flag is sent only
    // if the chosen type supports it, so a switch left on from another type is dropped.
    AdaptiveSheet(
        title = title,
        onDismiss = onDismiss,
        confirmButton = {
            Button(onClick = { onConfirm(type, start, end.ifBlank { null }, expected.ifBlank { null }, milked && type.supportsMilkingFlag) }, enabled = valid) { Text("Αποθήκευση") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Άκυρο") } },
    ) {
        // This is the tab's shared error state, so a message set by a save helper appears inside
        // the open dialog.
        error?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
        ChoiceDropdown("Φάση", options, type, { stringResource(it.labelRes) }, { type = it })
        Text(stringResource(type.descriptionRes), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        DateField(dateLabel, start, { start = it })
        if (showEnd) DateField("Λήξη (κενό όσο διαρκεί)", end, { end = it }, optional = true)
        // The label shows the current type's default duration. Typing here, even clearing the
        // field, sets expectedTyped and stops the automatic recomputation for the rest of this
        // dialog.
        DateField("Αναμενόμενη λήξη (${GroupPhaseCatalogUi.defaultDuration(type)} ημέρες)", expected, { expected = it; expectedTyped = true }, optional = true)
        // The switch exists only for types with supportsMilkingFlag. Its state persists across
        // type changes but is masked on confirm.
        if (type.supportsMilkingFlag) LabeledSwitch("Η ομάδα αρμέγεται σε αυτή τη φάση", milked) { milked = it }
    }
}

// Animal count ------------------------------------------------------------------------------------

@Composable
internal fun AnimalCountTab(api: GroupsApi, stableId: String, group: GroupDto, onGroupChanged: (GroupDto) -> Unit, snackbar: SnackbarHostState) {
    val scope = rememberCoroutineScope()
    // A counter that is passed to the save and delete helpers. Any change to it makes the load
    // effect below run again.
    val refreshKey = remember { mutableStateOf(0) }
    val changes = remember(group.id) { mutableStateOf<List<GroupAnimalCountChangeDto>>(emptyList()) }
    val series = remember(group.id) { mutableStateOf<List<AnimalCountSeriesPointDto>>(emptyList()) }
    val error = remember(group.id) { mutableStateOf<String?>(null) }
    val showSetDialog = remember { mutableStateOf(false) }
    // Set true by the confirm button before the launch. While true, it disables both buttons and
    // ignores dismissal.
    val saving = remember { mutableStateOf(false) }
    val saveError = remember { mutableStateOf<String?>(null) }
    val deleteConfirm = remember { mutableStateOf<GroupAnimalCountChangeDto?>(null) }
    // Keyed on the group and the refresh counter, so either a new group or a changed counter
    // reloads history and series.
    LaunchedEffect(group.id, refreshKey.value) {
        runCatching {
            // The history is assigned before the series request. If the series call fails, the
            // list is fresh while the chart keeps its older points.
            changes.value = api.listAnimalCountChanges(stableId, group.id)
            series.value = api.animalCountSeries(stableId, group.id)
            error.value = null
        }.onFailure { error.value = uiErrorOrThrow(it) ?: ERROR_GENERIC }
    }
    // The big number comes from the group DTO. It changes only when the caller hands back an
    // updated group.
    TabColumn(error.value, actions = {
        Text("${group.animalCount}", style = MaterialTheme.typography.headlineMedium)
        Text("ζώα σήμερα", Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurfaceVariant)
        Button(onClick = { saveError.value = null; showSetDialog.value = true }) { Text("Ορισμός πλήθους") }
    }) {
        // The chart is drawn only with more than one point. CountChart checks again after dropping
        // unparsable dates.
        if (series.value.size > 1) CountChart(series.value, Modifier.fillMaxWidth().height(140.dp))
        Text("Ιστορικό", style = MaterialTheme.typography.titleSmall)
        LazyColumn {
            items(changes.value, key = { it.id }) { c ->
                Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        // A positive delta gets an explicit plus sign, while a negative one
                        // carries its own minus. For example, 12 → 15 shows (+3) and 15 → 12 shows
                        // (-3).
                        Text("${c.changeDate.formatDisplayDate()}: ${c.previousCount} → ${c.newCount} (${if (c.delta > 0) "+" else ""}${c.delta})", style = MaterialTheme.typography.bodyMedium)
                        // Credit and debit append a formatted amount with its label; None appends
                        // nothing.
                        val money = when (StepMoneyFlowUi.fromServer(c.moneyFlow)) {
                            StepMoneyFlowUi.Credit -> " · έσοδο ${c.moneyFlowAmount?.let(::formatMoney)} €"
                            StepMoneyFlowUi.Debit -> " · έξοδο ${c.moneyFlowAmount?.let(::formatMoney)} €"
                            StepMoneyFlowUi.None -> ""
                        }
                        // A missing reason shows as a dash before the money part.
                        Text((c.reason ?: "—") + money, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                    // History rows offer delete only; the edit slot is null.
                    RowActions(null) { deleteConfirm.value = c }
                }
                HorizontalDivider()
            }
        }
    }
    if (showSetDialog.value) {
        // These fields are remembered inside the if. Each opening starts again from the current
        // count, today and empty values.
        var count by remember { mutableStateOf(group.animalCount.toString()) }
        var date by remember { mutableStateOf(todayIso()) }
        var reason by remember { mutableStateOf("") }
        var flow by remember { mutableStateOf(StepMoneyFlowUi.None) }
        var amount by remember { mutableStateOf("") }
        // The field keeps only digits, so this is null only when it is blank, and never negative.
        val newCount = count.toIntOrNull()
        // An amount is required only when a money flow is chosen. For example, count 0 on today
        // with flow None is valid; Credit with a blank amount is not.
        val valid = newCount != null && newCount >= 0 && parseIsoDate(date) != null && (flow == StepMoneyFlowUi.None || amount.parseFlexibleOrNull() != null)
        AdaptiveSheet(
            title = "Ορισμός πλήθους ζώων",
            onDismiss = { if (!saving.value) showSetDialog.value = false },
            confirmButton = {
                Button(enabled = valid && !saving.value, onClick = {
                    saving.value = true
                    scope.launch {
                        // newCount is non-null here because the button is enabled only when valid
                        // holds. The helper receives the scope, the saving, dialog and error
                        // states, and the refresh counter.
                        saveAnimalCount(scope, api, stableId, group, newCount!!, date, reason, flow, amount.parseFlexibleOrNull(), onGroupChanged, snackbar, saving, showSetDialog, saveError, refreshKey, ERROR_GENERIC)
                    }
                }) { Text("Αποθήκευση") }
            },
            dismissButton = { TextButton(onClick = { showSetDialog.value = false }, enabled = !saving.value) { Text("Άκυρο") } },
        ) {
            // Errors from the save show inside the sheet rather than on the tab.
            saveError.value?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
            // Non-digits are stripped and the text is capped at six characters. At most 999999, it
            // always fits an Int.
            OutlinedTextField(count, { count = it.filter(Char::isDigit).take(6) }, label = { Text("Νέο πλήθος (τώρα ${group.animalCount})") }, singleLine = true, isError = newCount == null, modifier = Modifier.fillMaxWidth())
            DateField("Ημερομηνία", date, { date = it })
            OutlinedTextField(reason, { reason = it }, label = { Text("Αιτία (π.χ. γεννήσεις, πώληση)") }, modifier = Modifier.fillMaxWidth())
            // Labels come from moneyFlowLabel, and all three entries are offered.
            ChoiceDropdown("Κίνηση χρημάτων", StepMoneyFlowUi.entries, flow, { moneyFlowLabel(it) }, { flow = it })
            // The amount field appears only for Credit or Debit, where the validity check requires
            // a parseable amount.
            if (flow != StepMoneyFlowUi.None) NumberField("Ποσό (€)", amount, { amount = it }, required = true)
        }
    }
    // The pending row is cleared before the delete launches, so the dialog closes at once whatever
    // the outcome.
    deleteConfirm.value?.let { c ->
        ConfirmDeleteTextDialog(
            "Διαγραφή εγγραφής;", "Η αλλαγή ${c.previousCount} → ${c.newCount} θα αφαιρεθεί και το πλήθος θα ξαναμετρηθεί.",
            onConfirm = {
                deleteConfirm.value = null
                scope.launch { deleteAnimalCountChange(scope, api, stableId, group, c, onGroupChanged, snackbar, refreshKey, ERROR_GENERIC) }
            },
            onDismiss = { deleteConfirm.value = null },
        )
    }
}

/**
 * An exhaustive when over the three entries. Adding an entry fails compilation until it gets a
 * label.
 */
internal fun moneyFlowLabel(flow: StepMoneyFlowUi): String = when (flow) {
    StepMoneyFlowUi.None -> "Καμία"
    StepMoneyFlowUi.Credit -> "Έσοδο"
    StepMoneyFlowUi.Debit -> "Έξοδο"
}

/** The count over time as a step line, from the first point to the last. */
@Composable
private fun CountChart(points: List<AnimalCountSeriesPointDto>, modifier: Modifier) {
    val color = MaterialTheme.colorScheme.primary
    // Points whose date does not parse are dropped. Each kept point becomes (epoch day, count),
    // and the line follows list order.
    val days = points.mapNotNull { p -> parseIsoDate(p.date)?.let { it.toEpochDays() to p.count } }
    Canvas(modifier.padding(8.dp)) {
        // After filtering, fewer than two points leaves the canvas blank.
        if (days.size < 2) return@Canvas
        val x0 = days.first().first.toFloat()
        // The days between the first and the last point, at least 1. For example, epoch days 19800
        // and 19830 give a span of 30, while two points on one day give 1 rather than a division
        // by zero.
        val span = (days.last().first - days.first().first).coerceAtLeast(1).toFloat()
        // The highest count is the top of the chart. The minimum of 1 keeps an all-zero series on
        // the bottom edge instead of dividing by zero.
        val max = days.maxOf { it.second }.coerceAtLeast(1).toFloat()
        // x grows linearly with days from the first point, and y is flipped so 0 sits at the
        // bottom. For example, with span 30 and width 300, day 15 lands at x 150. A count of 20
        // out of a max of 40, at height 100, lands at y 50.
        fun at(day: Long, count: Int) = Offset((day - x0) / span * size.width, size.height - count / max * size.height)
        val path = Path()
        days.forEachIndexed { i, (day, count) ->
            val p = at(day, count)
            // After the first point, each step runs horizontally at the previous count up to the
            // new day, then vertically to the new count. The count is therefore drawn as holding
            // until the day it changed.
            if (i == 0) path.moveTo(p.x, p.y) else { path.lineTo(p.x, at(days[i - 1].first, days[i - 1].second).y); path.lineTo(p.x, p.y) }
        }
        drawPath(path, color, style = Stroke(width = 3f))
        // A dot marks each recorded point on top of the stepped line.
        days.forEach { (day, count) -> drawCircle(color, 5f, at(day, count)) }
    }
}

// Milkings ----------------------------------------------------------------------------------------

@Composable
internal fun MilkingsTab(api: GroupsApi, stableId: String, group: GroupDto, onGroupChanged: (GroupDto) -> Unit, snackbar: SnackbarHostState) {
    val scope = rememberCoroutineScope()
    // Changing this counter makes the milking list load again.
    val refreshKey = remember { mutableStateOf(0) }
    val milkings = remember(group.id) { mutableStateOf<List<GroupMilkingDto>>(emptyList()) }
    val error = remember(group.id) { mutableStateOf<String?>(null) }
    val showAdd = remember { mutableStateOf(false) }
    val editing = remember { mutableStateOf<GroupMilkingDto?>(null) }
    val deleteConfirm = remember { mutableStateOf<GroupMilkingDto?>(null) }
    val showDefaultEditor = remember { mutableStateOf(false) }
    val savingDefault = remember { mutableStateOf(false) }
    // Keyed on the group and the counter. On success it clears the error; on failure it keeps the
    // last list.
    LaunchedEffect(group.id, refreshKey.value) {
        runCatching { milkings.value = api.listMilkings(stableId, group.id); error.value = null }
            .onFailure { error.value = uiErrorOrThrow(it) ?: ERROR_GENERIC }
    }
    // customDefaultMilkingLiters if set, else defaultMilkLitersPerAnimal. When both are null, the
    // button shows a dash.
    val default = group.customDefaultMilkingLiters ?: group.defaultMilkLitersPerAnimal
    TabColumn(error.value, actions = {
        Button(onClick = { showAdd.value = true }) { Icon(Icons.Filled.Add, contentDescription = null); Text("Νέο άρμεγμα") }
        OutlinedButton(onClick = { showDefaultEditor.value = true }) {
            Text("Γάλα ανά ζώο: " + (default?.let { "${formatNumberPlain(it)} L" } ?: "—"))
        }
    }) {
        // Sorted with MilkingDateComparator in reverse, recomputed on each composition.
        val sorted = milkings.value.sortedWith(MilkingDateComparator().reversed())
        // With rows present, a summary line shows total litres and total revenue, with a missing
        // revenue counted as 0.
        if (sorted.isEmpty()) EmptyNote("Δεν υπάρχουν αρμέγματα.")
        else Text("Σύνολο: ${formatNumberPlain(sorted.sumOf { it.liters })} L · έσοδα ${formatMoney(sorted.sumOf { it.revenue ?: 0.0 })} €", style = MaterialTheme.typography.bodySmall)
        LazyColumn {
            items(sorted, key = { it.id }) { m ->
                Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text("${m.milkingDate.formatDisplayDate()} · ${formatNumberPlain(m.liters)} L", style = MaterialTheme.typography.bodyMedium)
                        // Null parts are skipped. When the joined text is blank, a dash is shown.
                        Text(
                            listOfNotNull(m.revenue?.let { "${formatMoney(it)} €" }, m.fat?.let { "λίπος ${formatNumberPlain(it)}%" }, m.notes).joinToString(" · ").ifBlank { "—" },
                            style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                    // Each milking row has both edit and delete.
                    RowActions({ editing.value = m }) { deleteConfirm.value = m }
                }
                HorizontalDivider()
            }
        }
    }
    // The add and edit helpers get an empty group callback, so those changes are not pushed up as
    // a new group.
    if (showAdd.value) {
        MilkingDialog("Νέο άρμεγμα", null, onDismiss = { showAdd.value = false }) { date, liters, revenue, fat, notes ->
            scope.launch { addGroupMilking(api, stableId, group, date, liters, revenue, fat, notes, {}, snackbar, showAdd, refreshKey, ERROR_GENERIC) }
        }
    }
    // On edit, blank notes become null; an add passes the notes text as typed.
    editing.value?.let { m ->
        MilkingDialog("Επεξεργασία αρμέγματος", m, onDismiss = { editing.value = null }) { date, liters, revenue, fat, notes ->
            scope.launch { saveMilkingEdit(api, stableId, group, m, date, liters, revenue, fat, notes.ifBlank { null }, {}, snackbar, editing, refreshKey, ERROR_GENERIC) }
        }
    }
    // Clears the pending row first, then launches the delete with the snackbar and the refresh
    // counter.
    deleteConfirm.value?.let { m ->
        ConfirmDeleteTextDialog("Διαγραφή αρμέγματος;", "Το άρμεγμα της ${m.milkingDate.formatDisplayDate()} (${formatNumberPlain(m.liters)} L) θα διαγραφεί.",
            onConfirm = {
                deleteConfirm.value = null
                scope.launch { deleteGroupMilking(api, stableId, group, m, {}, snackbar, refreshKey, ERROR_GENERIC) }
            },
            onDismiss = { deleteConfirm.value = null },
        )
    }
    if (showDefaultEditor.value) {
        // Remembered inside the if, so each opening prefills the current effective value, or stays
        // empty when there is none.
        var text by remember { mutableStateOf(default?.let(::formatNumberPlain).orEmpty()) }
        // Confirm is enabled only when the text parses and no save is running. The helper gets the
        // savingDefault and editor flags plus onGroupChanged.
        AdaptiveSheet(
            title = "Γάλα ανά ζώο και ημέρα",
            onDismiss = { showDefaultEditor.value = false },
            confirmButton = {
                Button(enabled = !savingDefault.value && text.parseFlexibleOrNull() != null, onClick = {
                    scope.launch { saveGroupDefault(api, stableId, group, text.parseFlexibleOrNull(), onGroupChanged, snackbar, showDefaultEditor, savingDefault, ERROR_GENERIC) }
                }) { Text("Αποθήκευση") }
            },
            dismissButton = { TextButton(onClick = { showDefaultEditor.value = false }) { Text("Άκυρο") } },
        ) {
            Text("Τα λίτρα που δίνει κάθε ζώο την ημέρα· το σιτηρέσιο υπολογίζει τις ανάγκες γαλακτοπαραγωγής από αυτά.", style = MaterialTheme.typography.bodySmall)
            // Required, so a blank value shows as an error and blocks saving.
            NumberField("Λίτρα ανά ζώο", text, { text = it }, required = true)
        }
    }
}

/** Add or edit a milking: the date, the litres (required), the revenue, the fat percentage and notes. */
@Composable
private fun MilkingDialog(title: String, existing: GroupMilkingDto?, onDismiss: () -> Unit, onSave: (String, Double, Double?, Double?, String) -> Unit) {
    // Edit prefills from the row, cutting the date to yyyy-MM-dd; add starts on today.
    var date by remember { mutableStateOf(existing?.milkingDate?.take(10) ?: todayIso()) }
    // Stored numbers are formatted back into text. Revenue uses formatMoney and the rest use
    // formatNumberPlain, and all of them are read again with parseFlexibleOrNull on save.
    var liters by remember { mutableStateOf(existing?.liters?.let(::formatNumberPlain).orEmpty()) }
    var revenue by remember { mutableStateOf(existing?.revenue?.let(::formatMoney).orEmpty()) }
    var fat by remember { mutableStateOf(existing?.fat?.let(::formatNumberPlain).orEmpty()) }
    var notes by remember { mutableStateOf(existing?.notes.orEmpty()) }
    val l = liters.parseFlexibleOrNull()
    // Litres must parse and be above zero. Revenue and fat may stay blank but must parse if
    // filled.
    val valid = parseIsoDate(date) != null && l != null && l > 0 &&
        (revenue.isBlank() || revenue.parseFlexibleOrNull() != null) && (fat.isBlank() || fat.parseFlexibleOrNull() != null)
    // l is non-null whenever the save button is enabled, because validity requires it. Blank
    // revenue or fat reach onSave as null.
    AdaptiveSheet(
        title = title,
        onDismiss = onDismiss,
        confirmButton = { Button(enabled = valid, onClick = { onSave(date, l!!, revenue.parseFlexibleOrNull(), fat.parseFlexibleOrNull(), notes) }) { Text("Αποθήκευση") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Άκυρο") } },
    ) {
        DateField("Ημερομηνία", date, { date = it })
        NumberField("Λίτρα", liters, { liters = it }, required = true)
        NumberField("Έσοδα (€, κενό: από την τιμή γάλακτος)", revenue, { revenue = it })
        NumberField("Λίπος (%)", fat, { fat = it })
        OutlinedTextField(notes, { notes = it }, label = { Text("Σημειώσεις") }, modifier = Modifier.fillMaxWidth())
    }
}

// Costs -------------------------------------------------------------------------------------------

@Composable
internal fun CostsTab(api: GroupsApi, stableId: String, group: GroupDto, snackbar: SnackbarHostState) {
    // Keyed states reset for a new group. The edit row and the reload counter do not.
    val scope = rememberCoroutineScope()
    val rations = remember(group.id) { mutableStateOf<List<GroupRationDto>>(emptyList()) }
    val selected = remember(group.id) { mutableStateOf<GroupRationDto?>(null) }
    val costs = remember(group.id) { mutableStateOf<List<GroupRationDailyCostDto>>(emptyList()) }
    val error = remember(group.id) { mutableStateOf<String?>(null) }
    val editing = remember { mutableStateOf<GroupRationDailyCostDto?>(null) }
    val reloadKey = remember { mutableStateOf(0) }
    // Loads the ration list once per group and selects the active ration, else the first one. This
    // effect never clears a previous error.
    LaunchedEffect(group.id) {
        runCatching {
            rations.value = api.listRations(stableId, group.id)
            selected.value = rations.value.firstOrNull { it.isActive } ?: rations.value.firstOrNull()
        }.onFailure { error.value = uiErrorOrThrow(it) ?: ERROR_GENERIC }
    }
    // Keyed on the selected ration's id and the reload counter. It does nothing until a ration is
    // selected, and sorts the costs with DailyCostDateDescending.
    LaunchedEffect(selected.value?.id, reloadKey.value) {
        val ration = selected.value ?: return@LaunchedEffect
        runCatching { costs.value = api.listRationDailyCosts(stableId, group.id, ration.id).sortedWith(DailyCostDateDescending()); error.value = null }
            .onFailure { error.value = uiErrorOrThrow(it) ?: ERROR_GENERIC }
    }
    val ration = selected.value
    TabColumn(error.value, actions = {
        if (rations.value.isNotEmpty() && ration != null) {
            // Each ration is labelled by its start and its end, or by an in-force marker when it
            // has no end.
            ChoiceDropdown("Σιτηρέσιο", rations.value, ration, { r ->
                "${r.startDate.formatDisplayDate()} – ${r.endDate?.formatDisplayDate() ?: "σε ισχύ"}"
            }, { selected.value = it }, Modifier.weight(1f))
        }
    }) {
        // With no ration, the note replaces everything below, and return@TabColumn leaves the
        // content lambda early.
        if (ration == null) {
            EmptyNote("Δεν υπάρχει αποθηκευμένο σιτηρέσιο· αποθηκεύστε ένα από την καρτέλα Σιτηρέσιο.")
            return@TabColumn
        }
        // The per-head and per-group costs come from the ration. The period total sums the loaded
        // daily rows.
        Text(
            "${formatMoney(ration.costPerHead)} € ανά ζώο την ημέρα · ${formatMoney(ration.costPerGroup)} € για την ομάδα · σύνολο περιόδου ${formatMoney(costs.value.sumOf { it.totalCost })} €",
            style = MaterialTheme.typography.bodyMedium,
        )
        LazyColumn(contentPadding = PaddingValues(bottom = 16.dp)) {
            items(costs.value, key = { it.id }) { row ->
                Row(Modifier.fillMaxWidth().padding(vertical = 2.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(row.date.formatDisplayDate(), Modifier.weight(1f))
                    // Rows flagged isManual get an extra marker after the amount.
                    Text("${formatMoney(row.totalCost)} €" + if (row.isManual) " (χειροκίνητα)" else "", style = MaterialTheme.typography.bodyMedium)
                    IconButton(onClick = { editing.value = row }) { Icon(Icons.Filled.Edit, contentDescription = "Επεξεργασία", Modifier.size(18.dp)) }
                }
            }
        }
    }
    // The text is keyed on row.id, so opening another row refills it from that row's total.
    editing.value?.let { row ->
        var text by remember(row.id) { mutableStateOf(formatMoney(row.totalCost)) }
        AdaptiveSheet(
            title = "Κόστος ${row.date.formatDisplayDate()}",
            onDismiss = { editing.value = null },
            confirmButton = {
                Button(enabled = text.parseFlexibleOrNull() != null, onClick = {
                    scope.launch {
                        // Passes the group id, the selected ration's id, the row and the parsed
                        // amount. The snackbar, a message, the editing state and the reload
                        // counter go along with them.
                        updateRationDailyCost(api, stableId, group.id, ration!!.id, row, text.parseFlexibleOrNull()!!, snackbar, "Το κόστος ενημερώθηκε.", editing, reloadKey, ERROR_GENERIC)
                    }
                }) { Text("Αποθήκευση") }
            },
            dismissButton = { TextButton(onClick = { editing.value = null }) { Text("Άκυρο") } },
        ) {
            // Required, so saving stays disabled while the text is blank or not a number.
            NumberField("Κόστος ημέρας για την ομάδα (€)", text, { text = it }, required = true)
        }
    }
}
