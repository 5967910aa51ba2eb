/*
 * Shows and edits one group's ration across three pages: feeds and group traits, nutrient needs,
 * and the mix. On entry the stable's feeds are loaded and the available ones are preselected.
 * Optimizing fills the shared result that the needs and mix pages read. Editing a quantity or
 * saving housing, body condition or weight (through persistGroupChange) bumps a counter, and the
 * effect keyed on that counter reruns the recomputation. Almost all state is remembered per group
 * id, so switching to another group starts from a clean slate.
 */
package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.ration_help_about
import jalveza.composeapp.generated.resources.ration_help_advice
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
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
import alsarix.admin.network.ApiClient
import alsarix.admin.network.GroupDto
import alsarix.admin.network.GroupsApi
import alsarix.admin.network.MyFeedsApi
import alsarix.admin.network.NutrientValuesDto
import alsarix.admin.network.RationOptimizationResultDto
import alsarix.admin.network.RationResultEntryDto
import alsarix.admin.network.StableFeedDto
import alsarix.admin.network.UpdateGroupRequest
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource

/**
 * Saves the group's housing (given, or as it stands), body condition and average weight (given, or
 * as it stands). The housing shows the new value at once and goes back to the old one when the save
 * fails.
 */
internal suspend fun persistGroupChange(
    group: GroupDto,
    housingState: MutableState<String>,
    bcsState: MutableState<Int>,
    api: GroupsApi,
    stableId: String,
    onGroupChanged: (GroupDto) -> Unit,
    snackbar: SnackbarHostState,
    housing: String? = null,
    avgWeight: Double? = null,
) {
    // Captured before the optimistic write below, so a failed save can put the previous housing
    // back.
    val before = housingState.value
    // A null housing leaves the state as is, so the request resends the current value.
    housing?.let { housingState.value = it }
    runCatching {
        // Housing and body condition are always read from the shared states, so callers must set
        // bcsState before calling. A null avgWeight falls back to the group's stored weight, so
        // this call cannot clear the weight.
        api.update(stableId, group.id, UpdateGroupRequest(housing = housingState.value, bodyConditionScore = bcsState.value.toDouble(), averageWeightKg = avgWeight ?: group.averageWeightKg))
    }.onSuccess(onGroupChanged).onFailure {
        // Only the housing state is rolled back here.
        housingState.value = before
        // The showSnackbar call is allowed here because onFailure is inline inside this suspend
        // function. When uiErrorOrThrow gives null, a generic text is shown instead.
        snackbar.showSnackbar(uiErrorOrThrow(it) ?: "Σφάλμα")
    }
}

/** The value of [kind] in [values]. */
internal fun NutrientValuesDto.of(kind: NutrientKind): Double = when (kind) {
    // The when is exhaustive over the enum, so adding a NutrientKind entry forces a new branch
    // here.
    NutrientKind.Energy -> energyMcal
    NutrientKind.Protein -> proteinG
    NutrientKind.Calcium -> calciumG
    NutrientKind.Phosphorus -> phosphorusG
    NutrientKind.Sodium -> sodiumG
}

/**
 * Energy is the only kind measured in Mcal. Every other kind is in grams.
 */
private fun NutrientKind.unit() = if (this == NutrientKind.Energy) "Mcal" else "g"

/** The rows of the requirements page: supplied against needed, per head and for the group. */
private fun requirementItems(r: RationOptimizationResultDto): List<Pair<NutrientKind, RequirementItem>> = NutrientKind.entries.map { k ->
    val need = r.requirements.of(k)
    // Both figures are per head; the group line multiplies each by animalCount. For example, a
    // need of 2.0 Mcal and a supply of 1.8 Mcal for 10 animals gives a group line of 18 against
    // 20, and 1.8 / 2.0 × 100 gives 90%. A need of 0 yields no percentage, which avoids a division
    // by zero.
    val got = r.supplied.of(k)
    // The pair keeps the kind, so the caller can compare the raw numbers and open help for that
    // kind.
    k to RequirementItem(
        k.labelRes,
        "${formatNumberPlain(got)} / ${formatNumberPlain(need)} ${k.unit()}",
        "${formatNumberPlain(got * r.animalCount)} / ${formatNumberPlain(need * r.animalCount)} ${k.unit()}",
        if (need > 0) "${(got / need * 100).roundToInt()}% της ανάγκης" else null,
    )
}

/** The entries of [page]: all, the concentrate (γιαρμάς: not roughage) or the roughage. */
private fun List<RationResultEntryDto>.on(page: MixPage) = when (page) {
    // The Full page shows the list unchanged.
    MixPage.Full -> this
    // The Giarmas and Roughage pages split the entries on isRoughage, so each entry appears on
    // exactly one of them.
    MixPage.Giarmas -> filter { !it.isRoughage }
    MixPage.Roughage -> filter { it.isRoughage }
}

/**
 * The group's ration in three pages: the feeds to use and what drives the needs (housing, body
 * condition, weight); the needs against what the ration supplies; the mix, whose quantities can be
 * edited (recomputed as they change) or locked for a new optimization, and saved as the group's ration.
 */
@Composable
internal fun RationTab(apiClient: ApiClient, api: GroupsApi, stableId: String, group: GroupDto, onGroupChanged: (GroupDto) -> Unit, snackbar: SnackbarHostState) {
    // Scope for the click handlers, which must call suspend functions.
    val scope = rememberCoroutineScope()
    // Rebuilt only when the apiClient instance changes.
    val feedsApi = remember(apiClient) { MyFeedsApi(apiClient) }
    // Keyed on group.id, like most states below, so selecting another group resets feeds,
    // selection, result, edits and locks.
    var feeds by remember(group.id) { mutableStateOf<List<StableFeedDto>>(emptyList()) }
    var feedsError by remember(group.id) { mutableStateOf<String?>(null) }
    // Seeded by the loading effect with the ids of the available feeds, then changed by the
    // checkboxes.
    val selectedIds = remember(group.id) { mutableStateOf<Set<String>>(emptySet()) }
    val housing = remember(group.id) { mutableStateOf(group.housing) }
    // Rounded because the chips offer whole scores 1 to 5. For example, a stored 3.6 selects chip
    // 4.
    val bcs = remember(group.id) { mutableStateOf(group.bodyConditionScore.roundToInt()) }
    // Empty text when the group has no stored weight.
    var weightText by remember(group.id) { mutableStateOf(group.averageWeightKg?.let(::formatNumberPlain).orEmpty()) }
    val optimizing = remember(group.id) { mutableStateOf(false) }
    val recomputing = remember(group.id) { mutableStateOf(false) }
    val saving = remember(group.id) { mutableStateOf(false) }
    // The result currently shown, which may already reflect edited quantities. The needs and mix
    // pages render only when it is non-null.
    val result = remember(group.id) { mutableStateOf<RationOptimizationResultDto?>(null) }
    // Source for the restore button, which is enabled only while this is non-null.
    val originalResult = remember(group.id) { mutableStateOf<RationOptimizationResultDto?>(null) }
    val editMode = remember(group.id) { mutableStateOf(false) }
    // Per stableFeedId overrides of kg dry matter per head. A feed without an entry shows the
    // result's own quantity in the stepper.
    val editedQuantities = remember(group.id) { mutableStateOf<Map<String, Double>>(emptyMap()) }
    // Feed ids the user has locked. Used by the re-optimization button, which is disabled while
    // the set is empty.
    val lockedFeeds = remember(group.id) { mutableStateOf<Set<String>>(emptySet()) }
    // A counter whose only role is to change the recompute effect's key. Incrementing it cancels
    // any recomputation in flight and starts a new one.
    val pendingRecompute = remember(group.id) { mutableStateOf(0) }
    // Not keyed on group, so the per-head or group choice survives switching groups.
    var mixView by remember { mutableStateOf(MixView.PerHead) }
    // The nutrient whose help sheet is open; null means no sheet.
    var help by remember { mutableStateOf<NutrientKind?>(null) }
    // Three pages, matching the three tab labels below.
    val pane = rememberPagerState { 3 }
    // One page per MixPage entry, so page indexes map straight onto MixPage.entries.
    val mixPager = rememberPagerState { MixPage.entries.size }

    // Runs once per group id. A new key cancels a load still running for the previous group.
    LaunchedEffect(group.id) {
        // The assignment happens inside runCatching, so on success the selection below reads the
        // freshly loaded list. On failure, feeds keeps its reset empty value.
        runCatching { feeds = feedsApi.list(stableId) }
            .onSuccess { selectedIds.value = feeds.filter { it.isAvailable }.map { it.id }.toSet(); feedsError = null }
            .onFailure { feedsError = uiErrorOrThrow(it) ?: "Σφάλμα" }
    }
    // Also runs once at first composition with key 0, not only after an increment.
    LaunchedEffect(pendingRecompute.value) { runRationRecompute(pendingRecompute, recomputing, api, stableId, group, editedQuantities, result) }
    // After housing, body condition or weight change, the needs of the ration shown change too.
    val afterGroupChange: (GroupDto) -> Unit = { onGroupChanged(it); if (result.value != null) pendingRecompute.value++ }

    // The help sheet is drawn after this column, so it sits outside the pager.
    Column(Modifier.fillMaxSize()) {
        // The tab highlight follows the pager rather than its own state.
        TabRow(selectedTabIndex = pane.currentPage) {
            listOf("Ζωοτροφές", "Ανάγκες", "Μίγμα").forEachIndexed { i, label ->
                Tab(selected = pane.currentPage == i, onClick = { scope.launch { scrollRationPaneToPage(pane, i) } }, text = { Text(label) })
            }
        }
        // Swiping is disabled, so pages change only through the tabs and the navigation buttons.
        HorizontalPager(pane, Modifier.fillMaxSize(), userScrollEnabled = false) { page ->
            Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                when (page) {
                    0 -> {
                        Text("Σταβλισμός", style = MaterialTheme.typography.titleSmall)
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // A chip is selected when its serverName equals the housing state.
                            // That state changes optimistically, so the chip moves before the save
                            // finishes.
                            HousingOption.entries.forEach { opt ->
                                FilterChip(selected = housing.value == opt.serverName, label = { Text(stringResource(opt.labelRes)) }, onClick = {
                                    scope.launch { persistHousingChange(opt, group, housing, bcs, api, stableId, afterGroupChange, snackbar) }
                                })
                            }
                        }
                        // Clicking a score writes bcs before launching, because persistGroupChange
                        // sends whatever bcs holds at that moment.
                        Text("Θρεπτική κατάσταση (BCS)", style = MaterialTheme.typography.titleSmall)
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            (1..5).forEach { score ->
                                FilterChip(selected = bcs.value == score, label = { Text("$score") }, onClick = {
                                    bcs.value = score
                                    scope.launch { persistGroupChange(group, housing, bcs, api, stableId, afterGroupChange, snackbar) }
                                })
                            }
                        }
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            NumberField("Μέσο βάρος (kg, κενό: τυπικό του είδους)", weightText, { weightText = it }, Modifier.weight(1f))
                            // The button is disabled whenever parsing gives null, and the text is
                            // parsed again at click time.
                            OutlinedButton(enabled = weightText.parseFlexibleOrNull() != null, onClick = {
                                scope.launch { persistWeightChange(weightText.parseFlexibleOrNull(), group, housing, bcs, api, stableId, afterGroupChange, snackbar) }
                            }) { Text("Αποθήκευση βάρους") }
                        }
                        HorizontalDivider()
                        Text("Ζωοτροφές του στάβλου", style = MaterialTheme.typography.titleSmall)
                        // When loading fails, the error text is shown.
                        feedsError?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                        // The empty note appears only when there is no error, so a failed load
                        // never also claims the stable has no feeds.
                        if (feeds.isEmpty() && feedsError == null) EmptyNote("Ο στάβλος δεν έχει ζωοτροφές· προσθέστε από την καρτέλα «Οι ζωοτροφές μου».")
                        feeds.forEach { f ->
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // Adding or removing the id builds a new set, so the state change
                                // is observed.
                                Checkbox(checked = f.id in selectedIds.value, onCheckedChange = { on ->
                                    selectedIds.value = if (on) selectedIds.value + f.id else selectedIds.value - f.id
                                })
                                Column(Modifier.weight(1f)) {
                                    Text(f.name)
                                    // listOfNotNull drops a missing category or price before the
                                    // nutrient summary is appended. The parts are joined with
                                    // middle dots.
                                    Text(
                                        (listOfNotNull(f.categoryName, f.plAcrePerDay?.let { "${formatMoney(it)} €/kg" }) +
                                            nutrientSummary(f.dmLbPerTon, f.cpPct, f.nmlMcalPerLb)).joinToString(" · "),
                                        style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    )
                                }
                            }
                        }
                        // Requires at least one selected feed, and blocks a second optimization
                        // while one is running.
                        Button(enabled = selectedIds.value.isNotEmpty() && !optimizing.value, onClick = {
                            scope.launch {
                                // The call is awaited, so the check below sees whatever result it
                                // left.
                                runRationOptimization(optimizing, result, editMode, editedQuantities, lockedFeeds, api, stableId, group, selectedIds, originalResult, snackbar)
                                // Jumps to the mix page whenever a result is present after the
                                // call, including one kept from earlier.
                                if (result.value != null) scrollRationPaneToMix(pane)
                            }
                        }) { Text(if (optimizing.value) "Βελτιστοποίηση…" else "Βελτιστοποίηση") }
                    }
                    1 -> {
                        // Read once per page composition, so the cards always show the latest
                        // result.
                        val r = result.value
                        if (r == null) {
                            EmptyNote("Βελτιστοποιήστε πρώτα ένα σιτηρέσιο.")
                        } else {
                            // Compares the dry matter actually fed per head with the intake target
                            // per head.
                            Text("Πρόσληψη ξηράς ουσίας: ${formatNumberPlain(r.totalKgDmPerHead)} από ${formatNumberPlain(r.dmiKgPerHead)} kg ανά ζώο την ημέρα · ${r.animalCount} ζώα")
                            requirementItems(r).forEach { (kind, item) ->
                                Card(Modifier.fillMaxWidth()) {
                                    Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                                        Column(Modifier.weight(1f)) {
                                            Text(stringResource(item.labelRes), style = MaterialTheme.typography.titleSmall)
                                            Text("Ανά ζώο: ${item.perHead}" + (item.perHeadSubtitle?.let { " ($it)" } ?: ""), style = MaterialTheme.typography.bodyMedium,
                                                color = if (r.supplied.of(kind) < r.requirements.of(kind)) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurface)
                                            Text("Ομάδα: ${item.total}", style = MaterialTheme.typography.bodySmall)
                                        }
                                        // Setting help opens the sheet composed at the end of
                                        // RationTab.
                                        HelpInfoButton(stringResource(item.labelRes)) { help = kind }
                                    }
                                }
                            }
                        }
                    }
                    else -> {
                        val r = result.value
                        if (r == null) {
                            EmptyNote("Βελτιστοποιήστε πρώτα ένα σιτηρέσιο.")
                            // Offers a direct route back to the feeds page, since the pager cannot
                            // be swiped.
                            OutlinedButton(onClick = { scope.launch { scrollRationPaneToFeeds(pane) } }) { Text("Επιλογή ζωοτροφών") }
                        } else {
                            // The recomputing flag adds a suffix while a recomputation runs, so
                            // the figures may be stale until it ends.
                            Text(
                                (if (r.feasible) "Το σιτηρέσιο καλύπτει τις ανάγκες." else "Το σιτηρέσιο δεν καλύπτει όλες τις ανάγκες.") +
                                    " ${formatMoney(r.costPerHead)} € ανά ζώο · ${formatMoney(r.costPerGroup)} € η ομάδα την ημέρα" + if (recomputing.value) " (υπολογισμός…)" else "",
                                color = if (r.feasible) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.error,
                            )
                            // One bullet line per message in the result.
                            r.messages.forEach { Text("• $it", style = MaterialTheme.typography.bodySmall) }
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                SingleChoiceSegmentedButtonRow {
                                    MixView.entries.forEachIndexed { i, v ->
                                        SegmentedButton(mixView == v, { mixView = v }, SegmentedButtonDefaults.itemShape(i, MixView.entries.size)) {
                                            Text(if (v == MixView.PerHead) "Ανά ζώο" else "Ομάδα")
                                        }
                                    }
                                }
                                // An empty weighted box pushes the arrow buttons to the right
                                // edge.
                                Box(Modifier.weight(1f))
                                // Clamped at 0, so pressing left on the first page stays there.
                                IconButton(onClick = { scope.launch { scrollMixCarouselToPage(mixPager, (mixPager.currentPage - 1).coerceAtLeast(0)) } }) {
                                    Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = "Προηγούμενο")
                                }
                                // Clamped at the last index, so pressing right on the final page
                                // stays there.
                                IconButton(onClick = { scope.launch { scrollMixCarouselToPage(mixPager, (mixPager.currentPage + 1).coerceAtMost(MixPage.entries.lastIndex)) } }) {
                                    Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = "Επόμενο")
                                }
                            }
                            TabRow(selectedTabIndex = mixPager.currentPage) {
                                MixPage.entries.forEachIndexed { i, p ->
                                    Tab(selected = mixPager.currentPage == i, onClick = { scope.launch { scrollMixTabsToPage(mixPager, i) } }, text = { Text(stringResource(p.labelRes)) })
                                }
                            }
                            // Unlike the outer pager, this one keeps swiping enabled.
                            HorizontalPager(mixPager, Modifier.fillMaxWidth()) { mixIndex ->
                                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                                    // Multiplies per-head figures for the group view. For example,
                                    // 0.5 kg with 20 animals becomes 10 kg.
                                    val factor = if (mixView == MixView.PerGroup) r.animalCount.toDouble() else 1.0
                                    // Safe to index because the pager's page count equals
                                    // MixPage.entries.size.
                                    val entries = r.entries.on(MixPage.entries[mixIndex])
                                    if (entries.isEmpty()) EmptyNote("Καμία ζωοτροφή σε αυτό το μέρος του μίγματος.")
                                    // The stepper gets the edited quantity when one exists. Each
                                    // change stores it by feed id and bumps the counter, which
                                    // triggers a recomputation.
                                    entries.forEach { e ->
                                        MixRow(e, r.totalKgDmPerHead, factor, editMode.value, e.stableFeedId in lockedFeeds.value,
                                            editedQuantities.value[e.stableFeedId] ?: e.kgDryMatterPerHead,
                                            onLock = { on -> lockedFeeds.value = if (on) lockedFeeds.value + e.stableFeedId else lockedFeeds.value - e.stableFeedId },
                                            onQuantity = { kg -> editedQuantities.value = editedQuantities.value + (e.stableFeedId to kg); pendingRecompute.value++ })
                                    }
                                }
                            }
                            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                // Leaving edit mode does not clear editedQuantities. It only
                                // decides which save path the save button takes.
                                OutlinedButton(onClick = { editMode.value = !editMode.value }) { Text(if (editMode.value) "Τέλος επεξεργασίας" else "Επεξεργασία ποσοτήτων") }
                                // Disabled without locked feeds or while an optimization runs.
                                OutlinedButton(enabled = lockedFeeds.value.isNotEmpty() && !optimizing.value, onClick = {
                                    scope.launch { reoptimizeWithLocks(optimizing, lockedFeeds, editedQuantities, api, stableId, group, selectedIds, result, snackbar) }
                                }) { Text("Βελτιστοποίηση με κλειδωμένα") }
                                // Restores the original result and reseeds the edits with its
                                // per-feed quantities rather than emptying them. The !! relies on
                                // the button being enabled only while originalResult is non-null.
                                OutlinedButton(enabled = originalResult.value != null, onClick = {
                                    result.value = originalResult.value
                                    editedQuantities.value = originalResult.value!!.entries.associate { it.stableFeedId to it.kgDryMatterPerHead }
                                    lockedFeeds.value = emptySet()
                                }) { Text("Επαναφορά") }
                                // Disabled while a save is in progress, which prevents duplicate
                                // saves.
                                Button(enabled = !saving.value, onClick = {
                                    scope.launch {
                                        // In edit mode the manual quantities are saved; otherwise
                                        // the group ration is saved through the other call. Both
                                        // completion lambdas are empty.
                                        if (editMode.value) saveManualRation(saving, editedQuantities, api, stableId, group, selectedIds, snackbar, "Το σιτηρέσιο αποθηκεύτηκε.") {}
                                        else saveGroupRation(saving, api, stableId, group, selectedIds, snackbar, "Το σιτηρέσιο αποθηκεύτηκε.") {}
                                    }
                                }) { Text("Αποθήκευση σιτηρεσίου") }
                            }
                        }
                    }
                }
            }
        }
    }
    // Composed only while a kind is chosen. Dismissing the sheet sets help back to null, which
    // removes it.
    help?.let { kind ->
        HelpInfoSheet(kind.labelRes, listOf(HelpSection(Res.string.ration_help_about, kind.explanationRes), HelpSection(Res.string.ration_help_advice, kind.recommendationRes))) { help = null }
    }
}

/** One feed of the mix: its share of the dry matter, kg dry matter and as fed, cost; the stepper while editing; the lock. */
@Composable
private fun MixRow(
    e: RationResultEntryDto,
    totalDm: Double,
    factor: Double,
    editing: Boolean,
    locked: Boolean,
    quantity: Double,
    onLock: (Boolean) -> Unit,
    onQuantity: (Double) -> Unit,
) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(horizontal = 12.dp, vertical = 8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(e.feedName, style = MaterialTheme.typography.titleSmall)
                    // The text figures use the result's own kg dry matter per head, not the edited
                    // quantity, and are scaled by factor. The share is rounded to three decimals
                    // of a fraction; for example, 0.6 / 2.4 gives 250 / 1000.0 = 0.25. A total of
                    // 0 passes null, and a blank string is shown as 0.
                    Text(
                        "${formatNumberPlain(e.kgDryMatterPerHead * factor)} kg ΞΟ · ${formatNumberPlain(e.kgAsFedPerHead * factor)} kg ως έχει · " +
                            "${formatMoney(e.costPerHead * factor)} € · ${fractionToPercentString(if (totalDm > 0) Math.round(e.kgDryMatterPerHead / totalDm * 1000) / 1000.0 else null).ifBlank { "0" }}% της ΞΟ",
                        style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                // Passes the negated state, so the caller adds or removes the id.
                IconButton(onClick = { onLock(!locked) }) {
                    Icon(if (locked) Icons.Filled.Lock else Icons.Filled.LockOpen, contentDescription = if (locked) "Ξεκλείδωμα" else "Κλείδωμα",
                        tint = if (locked) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            // The stepper is always per head, whatever the view factor, and moves in steps of 0.05
            // kg shown to two decimals.
            if (editing) QuantityStepper(quantity, onQuantity, Modifier.width(260.dp), label = "kg ΞΟ ανά ζώο", step = 0.05, decimals = 2)
        }
    }
}
