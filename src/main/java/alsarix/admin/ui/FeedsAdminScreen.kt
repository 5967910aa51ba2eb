package alsarix.admin.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Grass
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Tab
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
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import alsarix.admin.mcalToNml
import alsarix.admin.nmlToMcal
import alsarix.admin.network.AdminReferenceApi
import alsarix.admin.network.FeedAdminDto
import alsarix.admin.network.FeedCategoryAdminDto
import alsarix.admin.network.FeedCategoryUpsertRequest
import alsarix.admin.network.FeedSubcategoryAdminDto
import alsarix.admin.network.FeedSubcategoryUpsertRequest
import alsarix.admin.network.FeedUpsertRequest
import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.common_cancel
import jalveza.composeapp.generated.resources.common_save
import jalveza.composeapp.generated.resources.common_unknown_error
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource

/** The shared feed catalog for the system admin: the feeds, and the categories with their subcategories. */
@Composable
internal fun FeedsAdminScreen(api: AdminReferenceApi) {
    var tab by remember { mutableStateOf(FeedsTab.List) }
    val snackbar = remember { SnackbarHostState() }
    Scaffold(snackbarHost = { SnackbarHost(snackbar) }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // selectedTabIndex is the ordinal, and the tabs are drawn in entries order, so both
            // follow the enum's order.
            PrimaryTabRow(selectedTabIndex = tab.ordinal) {
                FeedsTab.entries.forEach { t ->
                    Tab(
                        selected = tab == t,
                        onClick = { tab = t },
                        text = { Text(if (t == FeedsTab.List) "Ζωοτροφές" else "Κατηγορίες και υποκατηγορίες") },
                        modifier = Modifier.testTag("feeds_tab_${t.name}"),
                    )
                }
            }
            // Only the chosen pane is composed. Switching tabs drops the other pane's state, and
            // that pane loads again when shown.
            when (tab) {
                FeedsTab.List -> FeedCatalogPane(api, snackbar)
                FeedsTab.Taxonomy -> FeedTaxonomyPane(api, snackbar)
            }
        }
    }
}

@Composable
private fun FeedCatalogPane(api: AdminReferenceApi, snackbar: SnackbarHostState) {
    // Bumping reloadKey reloads the subcategories and, through searchKey, the feed list.
    val reloadKey = remember { mutableStateOf(0) }
    val showCreate = remember { mutableStateOf(false) }
    val editing = remember { mutableStateOf<FeedAdminDto?>(null) }
    val toDelete = remember { mutableStateOf<FeedAdminDto?>(null) }
    val subcategories = remember { mutableStateOf<List<FeedSubcategoryAdminDto>>(emptyList()) }
    val scope = rememberCoroutineScope()
    val unknownErr = stringResource(Res.string.common_unknown_error)

    // Loads the subcategories for the form's dropdown. A failure keeps the previous list and shows
    // a snackbar.
    LaunchedEffect(reloadKey.value) {
        runCatching { subcategories.value = api.listFeedSubcategories() }
            .onFailure { snackbar.showSnackbar(uiErrorOrThrow(it) ?: unknownErr) }
    }

    // The NUL separator keeps the search text and the reload count apart. Without it, search "x1"
    // at reload 2 and search "x" at reload 12 would both give "x12", and the list would not
    // refetch.
    ReferenceListScaffold("Νέα ζωοτροφή", { showCreate.value = true }, "feeds") { search ->
        PagedCatalogList(
            searchKey = "$search\u0000${reloadKey.value}",
            fetchPage = { page, size -> api.listFeeds(page, size, search) },
            itemKey = { it.id },
            emptyIcon = Icons.Filled.Grass,
            emptyTitle = "Δεν βρέθηκαν ζωοτροφές",
            emptySubtitle = if (search.isEmpty()) "Προσθέστε την πρώτη ζωοτροφή του καταλόγου." else "Δοκιμάστε άλλη αναζήτηση.",
            totalLabel = { "Ζωοτροφές: $it" },
            onError = { e -> if (e !is CancellationException) scope.launch { snackbar.showSnackbar(e.message ?: unknownErr) } },
        ) { feed ->
            val parts = listOfNotNull(
                listOfNotNull(feed.categoryName, feed.subcategoryName).joinToString(" / ").ifBlank { null },
            ) + nutrientSummary(feed.dmLbPerTon, feed.cpPct, feed.nmlMcalPerLb)
            CatalogEntryRow(feed.name, parts.joinToString(" · "), "feed", { editing.value = feed }, { toDelete.value = feed })
        }
    }

    // join makes onSubmit wait for the create. The form's saving flag therefore stays set, and
    // Save stays disabled, until the request ends.
    if (showCreate.value) {
        FeedFormDialog(null, subcategories.value, onDismiss = { showCreate.value = false }) { req ->
            scope.launch { runCreateFeed(api, req, snackbar, "Η ζωοτροφή δημιουργήθηκε.", showCreate, reloadKey, unknownErr) }.join()
        }
    }
    editing.value?.let { current ->
        FeedFormDialog(current, subcategories.value, onDismiss = { editing.value = null }) { req ->
            scope.launch { runUpdateFeed(api, current, req, snackbar, "Η ζωοτροφή αποθηκεύτηκε.", editing, reloadKey, unknownErr) }.join()
        }
    }
    // onConfirm is not suspending, so the delete is launched without waiting for it.
    toDelete.value?.let { current ->
        ConfirmDeleteDialog("Διαγραφή ζωοτροφής", current.name, onDismiss = { toDelete.value = null }, onConfirm = {
            scope.launch { runDeleteFeed(api, current, snackbar, "Η ζωοτροφή διαγράφηκε.", toDelete, reloadKey, unknownErr) }
        })
    }
}

/** The labels of the feed form's number fields, in the form's order. */
internal val feedPercentLabels = listOf(
    "Ξηρή ουσία (%)", "Ολική αζωτούχος (%)", "Ινώδεις ουσίες (%)", "NDF (%)", "Ασβέστιο (%)", "Φώσφορος (%)", "Νάτριο (%)",
)
/**
 * Labels double as keys: feedFormProblem matches fields by label, and the form's test tags embed
 * them. Renaming a label changes both.
 */
internal const val FeedEnergyLabel = "Ενέργεια (NML/kg ΞΟ)"

/**
 * What the feed form refuses, or null: a name, numbers where numbers are typed, percentages from 0
 * to 100 and energy not below zero. [numbers] pairs each label with its text.
 */
internal fun feedFormProblem(name: String, numbers: List<Pair<String, String>>): String? {
    // Checks run in order and report only the first problem: name, then parsing, then percentage
    // ranges, then energy.
    if (name.isBlank()) return "Το όνομα είναι υποχρεωτικό."
    numberFieldProblem(numbers)?.let { return it }
    // Blank or unparsable text gives null here, and "== true" lets it through; parsing problems
    // are caught by the step above. The bounds are inclusive: 100 passes and 100.5 is refused.
    numbers.firstOrNull { (label, text) -> label in feedPercentLabels && parseFlexibleOrNull(text)?.let { it < 0 || it > 100 } == true }
        ?.let { return "Το πεδίο «${it.first}» πρέπει να είναι από 0 έως 100." }
    // A blank energy counts as 0 and passes.
    numbers.firstOrNull { (label, text) -> label == FeedEnergyLabel && (parseFlexibleOrNull(text) ?: 0.0) < 0 }
        ?.let { return "Η ενέργεια δεν μπορεί να είναι αρνητική." }
    return null
}

/** The form of a catalog feed, new ([initial] null) or existing; energy is typed in NML and sent in Mcal. */
@Composable
private fun FeedFormDialog(
    initial: FeedAdminDto?,
    subcategories: List<FeedSubcategoryAdminDto>,
    onDismiss: () -> Unit,
    onSubmit: suspend (FeedUpsertRequest) -> Unit,
) {
    // A missing value shows as an empty field.
    fun text(d: Double?) = d?.let { formatNumberPlain(it) }.orEmpty()
    var name by remember(initial) { mutableStateOf(initial?.name.orEmpty()) }
    var subcategoryId by remember(initial) { mutableStateOf(initial?.subcategoryId) }
    // This order, the order of feedPercentLabels and the indexes p[0] to p[6] used on save must
    // match, or a value lands in another field.
    val values = listOf(initial?.dmLbPerTon, initial?.cpPct, initial?.fdnPct, initial?.ndfPct, initial?.caPct, initial?.pPct, initial?.naPct)
    // Keyed on initial, so opening another feed resets the fields. values is read only when the
    // states are first made.
    val percents = remember(initial) { values.map { mutableStateOf(text(it)) } }
    // Stored in Mcal but shown in NML; saving converts back with nmlToMcal.
    val energy = remember(initial) { mutableStateOf(text(initial?.nmlMcalPerLb?.let { mcalToNml(it) })) }
    var saving by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // Rebuilt on every recomposition from the live field states, so the problem text and the Save
    // button follow each keystroke.
    val numbers = feedPercentLabels.zip(percents.map { it.value }) + (FeedEnergyLabel to energy.value)
    val problem = feedFormProblem(name, numbers)

    AdaptiveSheet(
        title = if (initial == null) "Νέα ζωοτροφή" else "Επεξεργασία ζωοτροφής",
        onDismiss = onDismiss,
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(Res.string.common_cancel)) } },
        confirmButton = {
            Button(
                enabled = problem == null && !saving,
                modifier = Modifier.testTag("feed_form_save"),
                onClick = {
                    val p = percents.map { parseFlexibleOrNull(it.value) }
                    val req = FeedUpsertRequest(
                        name = name.trim(), subcategoryId = subcategoryId,
                        dmLbPerTon = p[0], cpPct = p[1], nmlMcalPerLb = parseFlexibleOrNull(energy.value)?.let { nmlToMcal(it) },
                        fdnPct = p[2], ndfPct = p[3], caPct = p[4], pPct = p[5], naPct = p[6],
                    )
                    saving = true
                    scope.launch { try { onSubmit(req) } finally { saving = false } }
                },
            ) { Text(stringResource(Res.string.common_save)) }
        },
    ) {
        OutlinedTextField(name, { name = it }, label = { Text("Όνομα") }, singleLine = true, modifier = Modifier.fillMaxWidth().testTag("feed_form_name"))
        OptionDropdown(
            label = "Υποκατηγορία",
            options = subcategories,
            selected = subcategories.find { it.id == subcategoryId },
            optionLabel = { listOfNotNull(it.categoryName, it.name).joinToString(" / ") },
            onSelect = { subcategoryId = it?.id },
            noneLabel = "Χωρίς υποκατηγορία",
            modifier = Modifier.fillMaxWidth().testTag("feed_form_subcategory"),
        )
        // Two fields per row: seven percentages plus energy make eight fields in four full rows.
        val fields = feedPercentLabels.zip(percents) + (FeedEnergyLabel to energy)
        fields.chunked(2).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                row.forEach { (label, state) -> NumberField(label, state, Modifier.weight(1f).testTag("feed_form_$label")) }
                // A lone last field gets an empty half beside it, so it keeps the width of the
                // others.
                if (row.size == 1) Box(Modifier.weight(1f))
            }
        }
        problem?.let { Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.testTag("feed_form_problem")) }
    }
}

/** Creates a category; the list reloads through [reloadKey]. */
internal suspend fun createFeedCategoryAction(
    api: AdminReferenceApi,
    request: FeedCategoryUpsertRequest,
    snackbar: SnackbarHostState,
    showCreateCategory: MutableState<Boolean>,
    activeCategoryId: MutableState<String?>,
    reloadKey: MutableState<Int>,
    unknownErr: String,
) {
    // On success, the dialog closes, the new category is selected and the lists reload, all before
    // the snackbar. showSnackbar suspends until the snackbar goes away. On failure the dialog
    // stays open.
    runCatching { api.createFeedCategory(request) }
        .onSuccess {
            showCreateCategory.value = false
            activeCategoryId.value = it.id
            reloadKey.value += 1
            snackbar.showSnackbar("Η κατηγορία δημιουργήθηκε.")
        }
        .onFailure { snackbar.showSnackbar(uiErrorOrThrow(it) ?: unknownErr) }
}

/** Categories on the left (and the subcategories without one), the chosen one's subcategories on the right. */
@Composable
private fun FeedTaxonomyPane(api: AdminReferenceApi, snackbar: SnackbarHostState) {
    val categories = remember { mutableStateOf<List<FeedCategoryAdminDto>>(emptyList()) }
    val subcategories = remember { mutableStateOf<List<FeedSubcategoryAdminDto>>(emptyList()) }
    val activeCategoryId = remember { mutableStateOf<String?>(null) }
    val reloadKey = remember { mutableStateOf(0) }
    val showCreateCategory = remember { mutableStateOf(false) }
    val showCreateSubcategory = remember { mutableStateOf(false) }
    val editingSubcategory = remember { mutableStateOf<FeedSubcategoryAdminDto?>(null) }
    val deletingSubcategory = remember { mutableStateOf<FeedSubcategoryAdminDto?>(null) }
    val scope = rememberCoroutineScope()
    val unknownErr = stringResource(Res.string.common_unknown_error)

    // Categories are stored before subcategories are fetched. If the second call fails, the new
    // categories stay with the old subcategories.
    LaunchedEffect(reloadKey.value) {
        runCatching {
            categories.value = api.listFeedCategories()
            subcategories.value = api.listFeedSubcategories()
        }.onFailure { snackbar.showSnackbar(uiErrorOrThrow(it) ?: unknownErr) }
        // Only the first load picks the first category. Later reloads keep the selection,
        // including null for the unassigned entry and the id set by createFeedCategoryAction. If
        // the first load fails, the list is empty and the unassigned entry stays selected.
        if (reloadKey.value == 0 && activeCategoryId.value == null) activeCategoryId.value = categories.value.firstOrNull()?.id
    }

    Row(Modifier.fillMaxSize()) {
        Column(Modifier.width(300.dp).fillMaxHeight()) {
            Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("Κατηγορίες", style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
                IconButton(onClick = { showCreateCategory.value = true }, modifier = Modifier.testTag("category_create")) {
                    Icon(Icons.Filled.Add, contentDescription = "Νέα κατηγορία")
                }
            }
            LazyColumn(Modifier.fillMaxSize()) {
                items(categories.value, key = { it.id }) { c ->
                    CategoryItem(c.name, if (c.isRoughage) "Χονδροειδείς" else "Συμπυκνωμένες", activeCategoryId.value == c.id) {
                        activeCategoryId.value = c.id
                    }
                }
                // This key must differ from every category id.
                item(key = "__unassigned__") {
                    CategoryItem("Χωρίς κατηγορία", "Υποκατηγορίες χωρίς κατηγορία", activeCategoryId.value == null) {
                        activeCategoryId.value = null
                    }
                }
            }
        }
        VerticalDivider()
        Column(Modifier.weight(1f).fillMaxHeight()) {
            val active = categories.value.find { it.id == activeCategoryId.value }
            Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(active?.name ?: "Χωρίς κατηγορία", style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
                OutlinedButton(onClick = { showCreateSubcategory.value = true }, modifier = Modifier.testTag("subcategory_create")) {
                    Icon(Icons.Filled.Add, contentDescription = null)
                    Text("Νέα υποκατηγορία")
                }
            }
            // A null selection matches the subcategories whose categoryId is null.
            val subs = subcategories.value.filter { it.categoryId == activeCategoryId.value }
            if (subs.isEmpty()) {
                EmptyCatalogState(Icons.Filled.Category, "Καμία υποκατηγορία", "Προσθέστε υποκατηγορίες με το κουμπί επάνω δεξιά.")
            } else {
                val itemContent = TaxonomyPaneSubcategoryItem(subs, readOnly = false, activeCategoryId, editingSubcategory, deletingSubcategory)
                LazyColumn(Modifier.fillMaxSize()) {
                    items(
                        count = subs.size,
                        key = TaxonomyItemsKeyAdapter({ it.id }, subs),
                        contentType = TaxonomyPaneContentType(TaxonomyItemsContentType, subs),
                    ) { i -> itemContent(this, i) }
                }
            }
        }
    }

    if (showCreateCategory.value) {
        // join keeps the form's saving flag set until the create finishes.
        CategoryFormDialog(onDismiss = { showCreateCategory.value = false }) { req ->
            scope.launch { createFeedCategoryAction(api, req, snackbar, showCreateCategory, activeCategoryId, reloadKey, unknownErr) }.join()
        }
    }
    if (showCreateSubcategory.value) {
        // A new subcategory starts in the category selected on the left, or in none.
        SubcategoryFormDialog(null, activeCategoryId.value, categories.value, onDismiss = { showCreateSubcategory.value = false }) { req ->
            scope.launch {
                runTaxonomyCreateSubcategory(api, req, snackbar, "Η υποκατηγορία δημιουργήθηκε.", showCreateSubcategory, reloadKey, unknownErr)
            }.join()
        }
    }
    editingSubcategory.value?.let { sub ->
        SubcategoryFormDialog(sub, sub.categoryId, categories.value, onDismiss = { editingSubcategory.value = null }) { req ->
            scope.launch {
                runTaxonomyUpdateSubcategory(api, sub, req, snackbar, "Η υποκατηγορία αποθηκεύτηκε.", editingSubcategory, reloadKey, unknownErr)
            }.join()
        }
    }
    deletingSubcategory.value?.let { sub ->
        ConfirmDeleteDialog("Διαγραφή υποκατηγορίας", sub.name, onDismiss = { deletingSubcategory.value = null }, onConfirm = {
            scope.launch { runTaxonomyDeleteSubcategory(api, sub, snackbar, "Η υποκατηγορία διαγράφηκε.", deletingSubcategory, reloadKey, unknownErr) }
        })
    }
}

@Composable
private fun CategoryItem(name: String, detail: String, selected: Boolean, onClick: () -> Unit) {
    ListItem(
        headlineContent = { Text(name) },
        supportingContent = { Text(detail) },
        colors = if (selected) ListItemDefaults.colors(containerColor = MaterialTheme.colorScheme.secondaryContainer) else ListItemDefaults.colors(),
        modifier = Modifier.clickable(onClick = onClick).testTag("category_$name"),
    )
}

@Composable
private fun CategoryFormDialog(onDismiss: () -> Unit, onSubmit: suspend (FeedCategoryUpsertRequest) -> Unit) {
    // The dialog is composed anew each time it opens, so the fields start empty.
    var name by remember { mutableStateOf("") }
    val roughage = remember { mutableStateOf(false) }
    var saving by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    AdaptiveSheet(
        title = "Νέα κατηγορία",
        onDismiss = onDismiss,
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(Res.string.common_cancel)) } },
        confirmButton = {
            Button(enabled = name.isNotBlank() && !saving, modifier = Modifier.testTag("category_form_save"), onClick = {
                saving = true
                scope.launch { try { onSubmit(FeedCategoryUpsertRequest(name.trim(), roughage.value)) } finally { saving = false } }
            }) { Text(stringResource(Res.string.common_save)) }
        },
    ) {
        OutlinedTextField(name, { name = it }, label = { Text("Όνομα") }, singleLine = true, modifier = Modifier.fillMaxWidth().testTag("category_form_name"))
        SwitchRow("Χονδροειδείς ζωοτροφές", roughage)
    }
}

@Composable
private fun SubcategoryFormDialog(
    initial: FeedSubcategoryAdminDto?,
    initialCategoryId: String?,
    categories: List<FeedCategoryAdminDto>,
    onDismiss: () -> Unit,
    onSubmit: suspend (FeedSubcategoryUpsertRequest) -> Unit,
) {
    // Keyed on initial only; initialCategoryId is read when the state is first made.
    var name by remember(initial) { mutableStateOf(initial?.name.orEmpty()) }
    var categoryId by remember(initial) { mutableStateOf(initialCategoryId) }
    var saving by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    AdaptiveSheet(
        title = if (initial == null) "Νέα υποκατηγορία" else "Επεξεργασία υποκατηγορίας",
        onDismiss = onDismiss,
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(Res.string.common_cancel)) } },
        confirmButton = {
            Button(enabled = name.isNotBlank() && !saving, modifier = Modifier.testTag("subcategory_form_save"), onClick = {
                saving = true
                scope.launch { try { onSubmit(FeedSubcategoryUpsertRequest(name.trim(), categoryId)) } finally { saving = false } }
            }) { Text(stringResource(Res.string.common_save)) }
        },
    ) {
        OutlinedTextField(name, { name = it }, label = { Text("Όνομα") }, singleLine = true, modifier = Modifier.fillMaxWidth().testTag("subcategory_form_name"))
        OptionDropdown(
            label = "Κατηγορία",
            options = categories,
            selected = categories.find { it.id == categoryId },
            optionLabel = { it.name },
            onSelect = { categoryId = it?.id },
            noneLabel = "Χωρίς κατηγορία",
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
