package alsarix.admin.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Rule
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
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
import alsarix.admin.network.MyFeedsApi
import alsarix.admin.network.StableSubcategoryRuleDto
import alsarix.admin.network.StableSubcategoryRulesApi
import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.common_cancel
import jalveza.composeapp.generated.resources.common_delete
import jalveza.composeapp.generated.resources.common_save
import jalveza.composeapp.generated.resources.common_unknown_error
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource

/** The stable's rules on each feed subcategory's share of the ration's dry matter: list, add, edit, delete. */
@Composable
internal fun SubcategoryRulesTab(
    rulesApi: StableSubcategoryRulesApi,
    feedsApi: MyFeedsApi,
    stableId: String,
    modifier: Modifier = Modifier,
) {
    // Keyed on stableId, so switching stable starts again from an empty list that is loading.
    val rules = remember(stableId) { mutableStateOf<List<StableSubcategoryRuleDto>>(emptyList()) }
    // Not keyed, so the previous stable's options stay until the reload replaces them.
    val options = remember { mutableStateOf<List<SubcategoryOption>>(emptyList()) }
    val loading = remember(stableId) { mutableStateOf(true) }
    val loadError = remember(stableId) { mutableStateOf<String?>(null) }
    // The rule being edited; a new one while creating is open.
    val editing = remember(stableId) { mutableStateOf<StableSubcategoryRuleDto?>(null) }
    val creating = remember(stableId) { mutableStateOf(false) }
    val deleteConfirm = remember(stableId) { mutableStateOf<StableSubcategoryRuleDto?>(null) }
    // Not keyed, so the snackbar host outlives stable switches.
    val snackbar = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    val unknownErr = stringResource(Res.string.common_unknown_error)

    // Runs again when stableId changes. Options load before rules inside one runCatching. A failed
    // rules call leaves the options just loaded in place and shows a single error.
    LaunchedEffect(stableId) {
        loading.value = true
        runCatching {
            options.value = feedsApi.subcategories().map { SubcategoryOption(it.id, it.name, it.categoryId, it.categoryName) }
            rules.value = rulesApi.list(stableId)
        }.onSuccess { loadError.value = null }.onFailure { loadError.value = uiErrorOrThrow(it) ?: unknownErr }
        // Cleared on success and on failure alike.
        loading.value = false
    }

    Scaffold(
        modifier = modifier,
        snackbarHost = { SnackbarHost(snackbar) },
        floatingActionButton = {
            ExtendedFloatingActionButton(
                text = { Text("Νέος κανόνας") },
                icon = { Icon(Icons.Filled.Add, contentDescription = null) },
                onClick = { creating.value = true },
                modifier = Modifier.testTag("rule_add"),
            )
        },
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            val error = loadError.value
            when {
                // The spinner shows only while the list is empty, so a reload over existing rules
                // keeps the list visible.
                loading.value && rules.value.isEmpty() ->
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { AmsLoadingIndicator() }
                // An error is checked before emptiness, so it takes over the pane even when rules
                // are present.
                error != null -> Text(error, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(24.dp))
                rules.value.isEmpty() -> EmptyCatalogState(
                    Icons.AutoMirrored.Filled.Rule, "Δεν υπάρχουν κανόνες",
                    "Ορίστε πόσο από την ξηρή ουσία του σιτηρεσίου μπορεί να καλύπτει μια υποκατηγορία ζωοτροφών.",
                )
                else -> LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 88.dp)) {
                    // Keyed by rule id, so ids must be unique in the list. The headline prefers
                    // the rule's own name, then the matching option's name, then empty text.
                    items(rules.value, key = { it.id }) { rule ->
                        ListItem(
                            headlineContent = { Text(rule.subcategoryName ?: options.value.find { it.id == rule.stableSubcategoryId }?.name.orEmpty()) },
                            supportingContent = { Text(ruleSummary(rule)) },
                            trailingContent = {
                                Row {
                                    // The test tag embeds subcategoryName, which reads as "null"
                                    // when the name is absent.
                                    IconButton(onClick = { editing.value = rule }, modifier = Modifier.testTag("rule_edit_${rule.subcategoryName}")) {
                                        Icon(Icons.Filled.Edit, contentDescription = "Επεξεργασία")
                                    }
                                    IconButton(onClick = { setDeleteConfirm(deleteConfirm, rule) }, modifier = Modifier.testTag("rule_delete_${rule.subcategoryName}")) {
                                        Icon(Icons.Filled.Delete, contentDescription = "Διαγραφή")
                                    }
                                }
                            },
                        )
                        HorizontalDivider()
                    }
                }
            }
        }
    }

    // The editor shows while creating or editing. Editing wins, because current is then non-null.
    if (creating.value || editing.value != null) {
        val current = editing.value
        // When creating, subcategories that already have a rule are left out. When editing, every
        // option passes.
        RuleEditorDialog(
            rule = current,
            options = options.value.filter { o -> current != null || rules.value.none { it.stableSubcategoryId == o.id } },
            onDismiss = { creating.value = false; editing.value = null },
            // The request runs in the tab's scope, so closing the editor doesn't cancel its snackbar.
            onSubmit = { subcategoryId, state ->
                scope.launch {
                    // join makes onSubmit suspend until the save ends, so the dialog's saving flag
                    // covers the whole request.
                    saveSubcategoryRule(rulesApi, stableId, current, subcategoryId, state, rules, creating, editing, snackbar, unknownErr)
                }.join()
            },
        )
    }
    // The confirmation stays up during the delete. deleteSubcategoryRule closes it on either
    // outcome.
    deleteConfirm.value?.let { rule ->
        AlertDialog(
            onDismissRequest = { setDeleteConfirm(deleteConfirm, null) },
            title = { Text("Διαγραφή κανόνα") },
            text = { Text("Να διαγραφεί ο κανόνας για «${rule.subcategoryName.orEmpty()}»;") },
            confirmButton = {
                TextButton(onClick = {
                    scope.launch { deleteSubcategoryRule(rulesApi, stableId, rule, rules, deleteConfirm, snackbar, unknownErr) }
                }) { Text(stringResource(Res.string.common_delete)) }
            },
            dismissButton = { TextButton(onClick = { setDeleteConfirm(deleteConfirm, null) }) { Text(stringResource(Res.string.common_cancel)) } },
        )
    }
}

/** The rule's limits as one line, in percent. */
internal fun ruleSummary(rule: StableSubcategoryRuleDto): String {
    // Null when neither limit is set, so that part drops out of the summary. The general and young
    // values join with a comma.
    fun pct(general: Double?, young: Double?): String? {
        if (general == null && young == null) return null
        return listOfNotNull(general?.let { "${fractionToPercentString(it)}%" }, young?.let { "νεαρά ${fractionToPercentString(it)}%" })
            .joinToString(", ")
    }
    // The parts join with a middle dot. With no limits and no category scope, the result is the
    // no-limits text.
    return listOfNotNull(
        pct(rule.maxFractionOfDm, rule.maxFractionOfDmForYoungAnimals)?.let { "Μέγ. $it" + if (rule.maxFractionIsAdvisory) " (συμβουλευτικό)" else "" },
        pct(rule.minFractionOfDm, rule.minFractionOfDmForYoungAnimals)?.let { "Ελάχ. $it" },
        "όλη η κατηγορία".takeIf { rule.scopeIsParentCategory },
    ).joinToString(" · ").ifEmpty { "Χωρίς όρια" }
}

/** Why the editor's percentages can't be saved, or null: each must be a number from 0 to 100, a minimum no more than its maximum. */
internal fun ruleEditorProblem(state: RuleEditorState): String? {
    val fields = listOf(
        "Μέγιστο" to state.maxFractionOfDm, "Μέγιστο νεαρών" to state.maxFractionOfDmForYoungAnimals,
        "Ελάχιστο" to state.minFractionOfDm, "Ελάχιστο νεαρών" to state.minFractionOfDmForYoungAnimals,
    )
    // Unparsable text is reported here first, so the checks below only see fields that parse or
    // are left blank.
    numberFieldProblem(fields)?.let { return it }
    // The bounds are inclusive, so 0 and 100 pass. A field that doesn't parse gives null here and
    // passes this check.
    fields.firstOrNull { (_, t) -> parseFlexibleOrNull(t)?.let { it < 0 || it > 100 } == true }
        ?.let { return "Το πεδίο «${it.first}» πρέπει να είναι από 0 έως 100%." }
    // If either side gives null, that pair's order is not checked.
    fun below(min: String, max: String) = percentToFraction(min)?.let { lo -> percentToFraction(max)?.let { hi -> lo > hi } } == true
    // General and young limits are checked separately. A young minimum is never compared with the
    // general maximum.
    if (below(state.minFractionOfDm, state.maxFractionOfDm) || below(state.minFractionOfDmForYoungAnimals, state.maxFractionOfDmForYoungAnimals)) {
        return "Το ελάχιστο δεν μπορεί να είναι μεγαλύτερο από το μέγιστο."
    }
    return null
}

/**
 * Creates ([current] null) or updates a rule from the editor; once saved the editor closes
 * ([creating] false, [editing] null) before the snackbar, else it stays open under the reason.
 */
internal suspend fun saveSubcategoryRule(
    api: StableSubcategoryRulesApi,
    stableId: String,
    current: StableSubcategoryRuleDto?,
    subcategoryId: String,
    state: RuleEditorState,
    rules: MutableState<List<StableSubcategoryRuleDto>>,
    creating: MutableState<Boolean>,
    editing: MutableState<StableSubcategoryRuleDto?>,
    snackbar: SnackbarHostState,
    unknownErr: String,
) {
    runCatching {
        // current decides between create and update. subcategoryId is used only when creating.
        if (current == null) api.create(stableId, state.toCreateRequest(subcategoryId))
        else api.update(stableId, current.id, state.toUpdateRequest())
    }.onSuccess { saved ->
        rules.value = if (current == null) rules.value + saved else rules.value.map { if (it.id == saved.id) saved else it }
        // The editor closes before showSnackbar, which suspends until the snackbar is dismissed.
        creating.value = false
        editing.value = null
        snackbar.showSnackbar(if (current == null) "Ο κανόνας δημιουργήθηκε." else "Ο κανόνας αποθηκεύτηκε.")
    }.onFailure {
        // creating and editing stay as they were, so the editor remains open under the message.
        snackbar.showSnackbar(uiErrorOrThrow(it) ?: unknownErr)
    }
}

internal suspend fun deleteSubcategoryRule(
    api: StableSubcategoryRulesApi,
    stableId: String,
    rule: StableSubcategoryRuleDto,
    rules: MutableState<List<StableSubcategoryRuleDto>>,
    deleteConfirm: MutableState<StableSubcategoryRuleDto?>,
    snackbar: SnackbarHostState,
    unknownErr: String,
) {
    // runCatching also catches cancellation, which then takes the failure path.
    runCatching { api.delete(stableId, rule.id) }
        .onSuccess {
            // The rule is removed locally by id rather than refetched.
            rules.value = rules.value.filterNot { it.id == rule.id }
            setDeleteConfirm(deleteConfirm, null)
            snackbar.showSnackbar("Ο κανόνας διαγράφηκε.")
        }
        .onFailure {
            // The confirmation closes on failure too, and the rule stays in the list.
            setDeleteConfirm(deleteConfirm, null)
            snackbar.showSnackbar(uiErrorOrThrow(it) ?: unknownErr)
        }
}

@Composable
private fun RuleEditorDialog(
    rule: StableSubcategoryRuleDto?,
    options: List<SubcategoryOption>,
    onDismiss: () -> Unit,
    onSubmit: suspend (String, RuleEditorState) -> Unit,
) {
    // Keyed on rule, so opening another rule resets the fields. A new rule starts from
    // RuleEditorState's defaults.
    var state by remember(rule) { mutableStateOf(rule?.let { RuleEditorState.fromRule(it) } ?: RuleEditorState()) }
    var subcategoryId by remember(rule) { mutableStateOf(rule?.stableSubcategoryId) }
    // Not keyed on rule. Only the finally block in the submit launch resets it.
    var saving by remember { mutableStateOf(false) }
    // Leaving the dialog cancels the wait in onSubmit, not a save already launched in the tab's
    // scope. The finally block still clears saving.
    val scope = rememberCoroutineScope()
    // Recomputed on each composition from the current fields. A non-null problem disables saving
    // and is shown at the bottom.
    val problem = ruleEditorProblem(state)
    AdaptiveSheet(
        title = if (rule == null) "Νέος κανόνας υποκατηγορίας" else "Κανόνας: ${rule.subcategoryName.orEmpty()}",
        onDismiss = onDismiss,
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(Res.string.common_cancel)) } },
        confirmButton = {
            Button(
                enabled = problem == null && subcategoryId != null && !saving,
                modifier = Modifier.testTag("rule_save"),
                onClick = {
                    val sub = subcategoryId ?: return@Button
                    saving = true
                    scope.launch { try { onSubmit(sub, state) } finally { saving = false } }
                },
            ) { Text(stringResource(Res.string.common_save)) }
        },
    ) {
        // A subcategory is picked only for a new rule. An existing rule keeps its own.
        if (rule == null) {
            OptionDropdown(
                label = "Υποκατηγορία",
                options = options,
                selected = options.find { it.id == subcategoryId },
                optionLabel = { "${it.categoryName} / ${it.name}" },
                onSelect = { subcategoryId = it?.id },
                modifier = Modifier.fillMaxWidth().testTag("rule_subcategory"),
            )
        }
        Text("Ποσοστά επί της ξηρής ουσίας του σιτηρεσίου (κενό = χωρίς όριο)", style = MaterialTheme.typography.bodySmall)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            PercentField("Μέγιστο (%)", state.maxFractionOfDm, Modifier.weight(1f).testTag("rule_max")) { state = state.copy(maxFractionOfDm = it) }
            PercentField("Μέγιστο νεαρών (%)", state.maxFractionOfDmForYoungAnimals, Modifier.weight(1f).testTag("rule_max_young")) {
                state = state.copy(maxFractionOfDmForYoungAnimals = it)
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            PercentField("Ελάχιστο (%)", state.minFractionOfDm, Modifier.weight(1f).testTag("rule_min")) { state = state.copy(minFractionOfDm = it) }
            PercentField("Ελάχιστο νεαρών (%)", state.minFractionOfDmForYoungAnimals, Modifier.weight(1f).testTag("rule_min_young")) {
                state = state.copy(minFractionOfDmForYoungAnimals = it)
            }
        }
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text("Το μέγιστο είναι συμβουλευτικό", Modifier.weight(1f))
            Switch(checked = state.maxFractionIsAdvisory, onCheckedChange = { state = state.copy(maxFractionIsAdvisory = it) })
        }
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text("Ισχύει για όλη την κατηγορία", Modifier.weight(1f))
            Switch(checked = state.scopeIsParentCategory, onCheckedChange = { state = state.copy(scopeIsParentCategory = it) })
        }
        problem?.let { Text(it, color = MaterialTheme.colorScheme.error) }
    }
}

@Composable
private fun PercentField(label: String, value: String, modifier: Modifier, onChange: (String) -> Unit) {
    // The raw text is kept as typed. Parsing and range checks happen in ruleEditorProblem.
    OutlinedTextField(value, onChange, label = { Text(label) }, singleLine = true, modifier = modifier)
}
