package alsarix.admin.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Grass
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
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
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import alsarix.admin.mcalToNml
import alsarix.admin.network.CatalogFeedDto
import alsarix.admin.network.MyFeedsApi
import alsarix.admin.network.StableFeedDto
import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.common_cancel
import jalveza.composeapp.generated.resources.common_delete
import jalveza.composeapp.generated.resources.common_save
import jalveza.composeapp.generated.resources.common_search
import jalveza.composeapp.generated.resources.common_unknown_error
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource

/** The catalog picker's page size. */
internal const val CatalogPickerPageSize = 20

/**
 * The stable's feeds: the list with edit and delete, and a sheet that adds feeds from the shared
 * catalog at the stable's price.
 */
@Composable
internal fun MyFeedsTab(feedsApi: MyFeedsApi, stableId: String, modifier: Modifier = Modifier) {
    // Keyed on stableId, so another stable starts with a fresh list, no open dialog and the picker
    // closed.
    val feeds = remember(stableId) { mutableStateOf<List<StableFeedDto>>(emptyList()) }
    val loading = remember(stableId) { mutableStateOf(true) }
    val loadError = remember(stableId) { mutableStateOf<String?>(null) }
    val editing = remember(stableId) { mutableStateOf<StableFeedDto?>(null) }
    val deleteConfirm = remember(stableId) { mutableStateOf<StableFeedDto?>(null) }
    val showPicker = remember(stableId) { mutableStateOf(false) }
    val snackbar = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    // Read during composition: stringResource is composable and can't be called from the
    // coroutines that use it.
    val unknownErr = stringResource(Res.string.common_unknown_error)

    // On failure the list keeps what it had, but the error text takes its place below.
    LaunchedEffect(stableId) {
        loading.value = true
        runCatching { feedsApi.list(stableId) }
            .onSuccess { feeds.value = it; loadError.value = null }
            .onFailure { loadError.value = uiErrorOrThrow(it) ?: unknownErr }
        loading.value = false
    }

    Scaffold(
        modifier = modifier,
        snackbarHost = { SnackbarHost(snackbar) },
        floatingActionButton = {
            ExtendedFloatingActionButton(
                text = { Text("Προσθήκη από κατάλογο") },
                icon = { Icon(Icons.Filled.Add, contentDescription = null) },
                onClick = { showPicker.value = true },
                modifier = Modifier.testTag("my_feeds_add"),
            )
        },
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            val error = loadError.value
            // The order matters. The spinner shows only while nothing is listed, so a reload never
            // blanks feeds already shown, and an error outranks the list.
            when {
                loading.value && feeds.value.isEmpty() ->
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { AmsLoadingIndicator() }
                error != null -> Text(error, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(24.dp))
                feeds.value.isEmpty() -> EmptyCatalogState(
                    Icons.Filled.Grass, "Δεν υπάρχουν ζωοτροφές", "Προσθέστε τις ζωοτροφές του στάβλου από τον κατάλογο.",
                )
                else -> LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 88.dp)) {
                    // Keyed by id; remember(sf) keeps each row's callbacks the same until that
                    // feed changes.
                    items(feeds.value, key = { it.id }) { sf ->
                        StableFeedRow(
                            sf,
                            onEdit = remember(sf) { MyFeedsTabEditClick(sf, editing) },
                            onDelete = remember(sf) { MyFeedsTabDeleteClick(sf, deleteConfirm) },
                        )
                    }
                }
            }
        }
    }

    // The server's answer replaces the feed in place by id; nothing is reloaded.
    editing.value?.let { current ->
        StableFeedEditDialog(
            feedsApi, stableId, current,
            onSaved = { updated ->
                feeds.value = feeds.value.map { if (it.id == updated.id) updated else it }
                setEditingFeed(editing, null)
                scope.launch { snackbar.showSnackbar("Η ζωοτροφή «${updated.name}» αποθηκεύτηκε.") }
            },
            onDismiss = { setEditingFeed(editing, null) },
        )
    }
    deleteConfirm.value?.let { sf ->
        AlertDialog(
            onDismissRequest = { setDeleteConfirm(deleteConfirm, null) },
            title = { Text("Διαγραφή ζωοτροφής") },
            text = { Text("Να αφαιρεθεί η «${sf.name}» από τις ζωοτροφές του στάβλου;") },
            confirmButton = {
                TextButton(onClick = {
                    scope.launch {
                        // deleteStableFeed closes the confirmation itself, on success or failure.
                        deleteStableFeed(feedsApi, stableId, sf, feeds, deleteConfirm, snackbar, "Η ζωοτροφή διαγράφηκε.", unknownErr)
                    }
                }) { Text(stringResource(Res.string.common_delete)) }
            },
            dismissButton = { TextButton(onClick = { setDeleteConfirm(deleteConfirm, null) }) { Text(stringResource(Res.string.common_cancel)) } },
        )
    }
    // Only feeds with a catalog id count as added. A new feed goes to the end of the list without
    // a reload.
    if (showPicker.value) {
        CatalogFeedPickerSheet(
            feedsApi, stableId,
            alreadyAddedSourceIds = feeds.value.mapNotNull { it.feedCatalogId }.toSet(),
            onAdded = { added ->
                feeds.value = feeds.value + added
                scope.launch { snackbar.showSnackbar("Η ζωοτροφή «${added.name}» προστέθηκε.") }
            },
            onDismiss = { showPicker.value = false },
        )
    }
}

/** Removes [feed] from the stable; either way the confirmation closes and a snackbar tells what happened. */
internal suspend fun deleteStableFeed(
    api: MyFeedsApi,
    stableId: String,
    feed: StableFeedDto,
    feeds: MutableState<List<StableFeedDto>>,
    deleteConfirm: MutableState<StableFeedDto?>,
    snackbar: SnackbarHostState,
    deletedMsg: String,
    unknownErr: String,
) {
    // The list loses the feed only when the delete succeeds.
    runCatching { api.delete(stableId, feed.id) }
        .onSuccess {
            feeds.value = feeds.value.filterNot { it.id == feed.id }
            // Closed before the snackbar, since showSnackbar suspends until the message is
            // dismissed and the dialog would stay up meanwhile.
            setDeleteConfirm(deleteConfirm, null)
            snackbar.showSnackbar(deletedMsg)
        }
        .onFailure {
            setDeleteConfirm(deleteConfirm, null)
            snackbar.showSnackbar(uiErrorOrThrow(it) ?: unknownErr)
        }
}

/** The nutrients of a feed as one line ("ΞΟ 88% · ΑΠ 12% · …"). */
internal fun nutrientSummary(dm: Double?, cp: Double?, energyMcal: Double?): List<String> = listOfNotNull(
    dm?.let { "ΞΟ ${formatNumberPlain(it)}%" },
    cp?.let { "ΑΠ ${formatNumberPlain(it)}%" },
    energyMcal?.let { "Ενέργεια ${formatNumberPlain(mcalToNml(it))} NML/kg ΞΟ" },
)

@Composable
private fun StableFeedRow(sf: StableFeedDto, onEdit: () -> Unit, onDelete: () -> Unit) {
    // The category part is dropped when both names are null. A category alone gives "Cat", and
    // both give "Cat / Sub".
    ListItem(
        headlineContent = { Text(sf.name) },
        supportingContent = {
            val parts = listOfNotNull(
                listOfNotNull(sf.categoryName, sf.subcategoryName).joinToString(" / ").ifBlank { null },
                "${formatNumberPlain(sf.plAcrePerDay)} €/kg",
            ) + nutrientSummary(sf.dmLbPerTon, sf.cpPct, sf.nmlMcalPerLb)
            Text(parts.joinToString(" · "))
        },
        trailingContent = {
            Row {
                // Test tags carry the feed name, so two feeds with the same name share a tag.
                IconButton(onClick = onEdit, modifier = Modifier.testTag("my_feed_edit_${sf.name}")) {
                    Icon(Icons.Filled.Edit, contentDescription = "Επεξεργασία")
                }
                IconButton(onClick = onDelete, modifier = Modifier.testTag("my_feed_delete_${sf.name}")) {
                    Icon(Icons.Filled.Delete, contentDescription = "Διαγραφή")
                }
            }
        },
    )
    HorizontalDivider()
}

/** The first of [fields] (label to text) whose text is filled in but is not a number, as an error, else null. */
internal fun numberFieldProblem(fields: List<Pair<String, String>>): String? =
    fields.firstOrNull { (_, text) -> text.isNotBlank() && parseFlexibleOrNull(text) == null }
        ?.let { "Μη έγκυρος αριθμός στο πεδίο «${it.first}»." }

/** A number field of the feed forms. */
@Composable
internal fun NumberField(label: String, state: MutableState<String>, modifier: Modifier = Modifier) {
    // Only text that parseFlexibleOrNull can't read is an error; blank is not.
    OutlinedTextField(
        value = state.value,
        onValueChange = { state.value = it },
        label = { Text(label) },
        singleLine = true,
        isError = state.value.isNotBlank() && parseFlexibleOrNull(state.value) == null,
        modifier = modifier,
    )
}

/** A read-only field that opens a menu of [options]; [noneLabel], when given, is an entry for none. */
@Composable
internal fun <T> OptionDropdown(
    label: String,
    options: List<T>,
    selected: T?,
    optionLabel: (T) -> String,
    onSelect: (T?) -> Unit,
    modifier: Modifier = Modifier,
    noneLabel: String? = null,
) {
    var expanded by remember { mutableStateOf(false) }
    ExposedDropdownMenuBox(expanded = expanded, onExpandedChange = { expanded = it }, modifier = modifier) {
        // Read-only: the value changes only through the menu. It shows noneLabel, or nothing, when
        // none is picked.
        OutlinedTextField(
            value = selected?.let(optionLabel) ?: noneLabel.orEmpty(),
            onValueChange = {},
            readOnly = true,
            label = { Text(label) },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded) },
            modifier = Modifier.menuAnchor(MenuAnchorType.PrimaryNotEditable).fillMaxWidth(),
        )
        ExposedDropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // The none entry comes first and passes null.
            noneLabel?.let { DropdownMenuItem(text = { Text(it) }, onClick = { onSelect(null); expanded = false }) }
            options.forEach { o ->
                DropdownMenuItem(text = { Text(optionLabel(o)) }, onClick = { onSelect(o); expanded = false })
            }
        }
    }
}

/** Edits one stable feed: its name, subcategory, price, nutrients (energy in NML) and intake limits. */
@Composable
private fun StableFeedEditDialog(
    api: MyFeedsApi,
    stableId: String,
    current: StableFeedDto,
    onSaved: (StableFeedDto) -> Unit,
    onDismiss: () -> Unit,
) {
    // Null becomes an empty field.
    fun text(d: Double?) = d?.let { formatNumberPlain(it) }.orEmpty()
    val name = remember(current) { mutableStateOf(current.name) }
    val price = remember(current) { mutableStateOf(text(current.plAcrePerDay)) }
    val dryMatter = remember(current) { mutableStateOf(text(current.dmLbPerTon)) }
    val crudeProtein = remember(current) { mutableStateOf(text(current.cpPct)) }
    // Converted by mcalToNml for display, to match the NML in the field's label.
    val netEnergy = remember(current) { mutableStateOf(text(current.nmlMcalPerLb?.let { mcalToNml(it) })) }
    val crudeFiber = remember(current) { mutableStateOf(text(current.fdnPct)) }
    val ndf = remember(current) { mutableStateOf(text(current.ndfPct)) }
    val calcium = remember(current) { mutableStateOf(text(current.caPct)) }
    val phosphorus = remember(current) { mutableStateOf(text(current.pPct)) }
    val sodium = remember(current) { mutableStateOf(text(current.naPct)) }
    val maxDm = remember(current) { mutableStateOf(text(current.maxBodyWtPct)) }
    val maxDmYoung = remember(current) { mutableStateOf(text(current.maxBodyWtPctYoung)) }
    val minDm = remember(current) { mutableStateOf(text(current.minDmFraction)) }
    val minDmYoung = remember(current) { mutableStateOf(text(current.minDmFractionYoung)) }
    val maxAdvisory = remember(current) { mutableStateOf(current.maxBodyWtAdvisoryOnly) }
    val scopeParent = remember(current) { mutableStateOf(current.property) }
    val subcategoryId = remember(current) { mutableStateOf(current.subcategoryId) }
    // Not keyed on current, so the subcategories load once per dialog.
    val options = remember { mutableStateOf<List<SubcategoryOption>>(emptyList()) }
    // Empty means no error; only a non-empty text is shown.
    val error = remember(current) { mutableStateOf("") }
    val submitting = remember(current) { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val saveErrText = "Αποτυχία αποθήκευσης ζωοτροφής."

    // If loading fails, its error shows, but the feed keeps current's subcategory and can still be
    // saved.
    LaunchedEffect(Unit) {
        runCatching { api.subcategories() }
            .onSuccess { list -> options.value = list.map { SubcategoryOption(it.id, it.name, it.categoryId, it.categoryName) } }
            .onFailure { setDialogError(error, uiErrorOrThrow(it) ?: saveErrText) }
    }

    // This order lays out the form two fields per row and decides which bad field is reported
    // first.
    val numbers = listOf(
        "Τιμή (€/kg)" to price, "Ξηρή ουσία (%)" to dryMatter, "Ολική αζωτούχος (%)" to crudeProtein,
        "Ενέργεια (NML/kg ΞΟ)" to netEnergy, "Ινώδεις ουσίες (%)" to crudeFiber, "NDF (%)" to ndf,
        "Ασβέστιο (%)" to calcium, "Φώσφορος (%)" to phosphorus, "Νάτριο (%)" to sodium,
        "Μέγ. πρόσληψη (% ΣΒ)" to maxDm, "Μέγ. πρόσληψη νεαρών (% ΣΒ)" to maxDmYoung,
        "Ελάχ. κλάσμα ΞΟ" to minDm, "Ελάχ. κλάσμα ΞΟ νεαρών" to minDmYoung,
    )
    AdaptiveSheet(
        title = "Επεξεργασία ζωοτροφής",
        onDismiss = onDismiss,
        skipPartiallyExpanded = true,
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(Res.string.common_cancel)) } },
        confirmButton = {
            Button(
                enabled = !submitting.value,
                modifier = Modifier.testTag("my_feed_save"),
                onClick = {
                    val p = parseFlexibleOrNull(price.value)
                    val sub = subcategoryId.value
                    val problem = when {
                        // Checked in this order: name, subcategory, price, then the other numbers.
                        // Price is required; the others may be blank.
                        name.value.isBlank() -> "Το όνομα είναι υποχρεωτικό."
                        sub == null -> "Επιλέξτε υποκατηγορία."
                        p == null -> "Συμπληρώστε την τιμή ανά κιλό."
                        else -> numberFieldProblem(numbers.map { it.first to it.second.value })
                    }
                    if (problem != null || sub == null || p == null) {
                        setDialogError(error, problem.orEmpty())
                    } else {
                        // A previous error is cleared before the request.
                        setDialogError(error, "")
                        // Save stays off while submitting is true.
                        setDialogSubmitting(submitting, true)
                        scope.launch {
                            saveEditedFeed(
                                api, stableId, current, sub, p, name, dryMatter, crudeProtein, netEnergy, crudeFiber, ndf,
                                calcium, phosphorus, sodium, maxDm, maxDmYoung, maxAdvisory, minDm, minDmYoung, scopeParent,
                                onSaved, saveErrText, error, submitting,
                            )
                        }
                    }
                },
            ) { Text(stringResource(Res.string.common_save)) }
        },
    ) {
        OutlinedTextField(
            name.value, { name.value = it }, label = { Text("Όνομα") }, singleLine = true,
            modifier = Modifier.fillMaxWidth().testTag("my_feed_name"),
        )
        // The field stays blank until the options arrive, though subcategoryId already holds
        // current's.
        OptionDropdown(
            label = "Υποκατηγορία",
            options = options.value,
            selected = options.value.find { it.id == subcategoryId.value },
            optionLabel = { "${it.categoryName} / ${it.name}" },
            onSelect = { subcategoryId.value = it?.id },
            modifier = Modifier.fillMaxWidth(),
        )
        numbers.chunked(2).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                row.forEach { (label, state) ->
                    NumberField(label, state, Modifier.weight(1f).testTag("my_feed_field_$label"))
                }
                // The 13 fields leave one alone in the last row; the empty box keeps it at half
                // width.
                if (row.size == 1) Box(Modifier.weight(1f))
            }
        }
        SwitchRow("Το όριο πρόσληψης είναι συμβουλευτικό", maxAdvisory)
        // Starts from current.property.
        SwitchRow("Τα όρια ισχύουν για όλη την κατηγορία", scopeParent)
        if (error.value.isNotEmpty()) Text(error.value, color = MaterialTheme.colorScheme.error)
    }
}

@Composable
internal fun SwitchRow(label: String, state: MutableState<Boolean>) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f))
        Switch(checked = state.value, onCheckedChange = { state.value = it })
    }
}

/**
 * Adds feeds from the shared catalog: a debounced search, pages loaded as the list nears its end,
 * a click picks a feed and the price box under the list adds it.
 */
@Composable
private fun CatalogFeedPickerSheet(
    api: MyFeedsApi,
    stableId: String,
    alreadyAddedSourceIds: Set<String>,
    onAdded: (StableFeedDto) -> Unit,
    onDismiss: () -> Unit,
) {
    val search = remember { mutableStateOf("") }
    val debouncedSearch = remember { mutableStateOf("") }
    val items = remember { mutableStateOf<List<CatalogFeedDto>>(emptyList()) }
    // 0 means no page has loaded yet.
    val pageIndex = remember { mutableStateOf(0) }
    val hasMore = remember { mutableStateOf(true) }
    val loading = remember { mutableStateOf(false) }
    val adding = remember { mutableStateOf(false) }
    val pendingPick = remember { mutableStateOf<CatalogFeedDto?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    val unknownErr = stringResource(Res.string.common_unknown_error)

    LaunchedEffect(search.value) {
        // Each keystroke restarts this effect and cancels the wait, so the search updates only
        // after 300 ms without typing. Setting the same trimmed text is no change, so a trailing
        // space doesn't restart the search.
        delay(300)
        debouncedSearch.value = search.value.trim()
    }
    // A new search starts again from page 1; the next page loads whenever the list's end comes
    // near, and again after each page while the end is still in view.
    LaunchedEffect(debouncedSearch.value) {
        // Everything from the last search is reset before the first page of this one loads.
        setPickerItems(items, emptyList())
        setPickerPageIndex(pageIndex, 0)
        setPickerHasMore(hasMore, true)
        setPickerLoading(loading, false)
        setPickerError(error, null)
        // Back to the top so that the near-end check starts from the first rows.
        listState.scrollToItem(0)
        // Runs in this effect's scope, so a new search cancels loads still running for the old
        // one.
        val loadMore = PickerLoadMoreCollector(
            this, hasMore, loading, pageIndex, api, CatalogPickerPageSize, debouncedSearch, items, unknownErr, error,
        )
        PickerLoadingFilterFlow(
            snapshotFlow {
                val info = listState.layoutInfo
                // This is -1 when nothing is laid out; with 0 items, -1 >= -3 counts as near the
                // end, so the first page loads without scrolling.
                val last = info.visibleItemsInfo.lastOrNull()?.index ?: -1
                (last >= info.totalItemsCount - 3) to pickerItems(items).size
            }.distinctUntilChanged().map { it.first },
        ).collect(loadMore)
    }

    val pick = pendingPick.value
    AdaptiveSheet(
        title = "Προσθήκη ζωοτροφής από τον κατάλογο",
        onDismiss = onDismiss,
        skipPartiallyExpanded = true,
        dismissButton = { TextButton(onClick = onDismiss) { Text("Κλείσιμο") } },
        stickyBottom = pick?.let { feed ->
            {
                // Keyed on the feed, so picking another feed starts with an empty price.
                val price = remember(feed.id) { mutableStateOf("") }
                val value = parseFlexibleOrNull(price.value)
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("«${feed.name}»", Modifier.weight(1f), style = MaterialTheme.typography.titleSmall)
                    OutlinedTextField(
                        price.value, { price.value = it }, label = { Text("Τιμή (€/kg)") }, singleLine = true,
                        isError = price.value.isNotBlank() && value == null,
                        modifier = Modifier.width(160.dp).testTag("picker_price"),
                    )
                    // The pick can't be dropped while it is being added.
                    TextButton(onClick = { setPickerPendingPick(pendingPick, null) }, enabled = !adding.value) {
                        Text(stringResource(Res.string.common_cancel))
                    }
                    // The price must parse and must not be negative.
                    Button(
                        enabled = value != null && value >= 0 && !adding.value,
                        modifier = Modifier.testTag("picker_add"),
                        onClick = {
                            setPickerAdding(adding, true)
                            scope.launch {
                                // The 0.0 fallback is never used, since the button is enabled only
                                // when value is non-null.
                                AddStableFeedAction(api, stableId, feed, value ?: 0.0, onAdded, pendingPick, unknownErr, error, adding).run()
                            }
                        },
                    ) { Text("Προσθήκη") }
                }
            }
        },
    ) {
        OutlinedTextField(
            value = search.value,
            onValueChange = { search.value = it },
            label = { Text(stringResource(Res.string.common_search)) },
            leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth().testTag("picker_search"),
        )
        error.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        val list = items.value
        val rowContent = MyFeedsTabItemContent(list, alreadyAddedSourceIds, adding, pendingPick)
        LazyColumn(Modifier.fillMaxWidth().height(420.dp).testTag("picker_list"), state = listState) {
            items(
                count = list.size,
                key = { i -> list[i].id },
                contentType = MyFeedsTabItemContentType(PickerNoContentType, list),
            ) { i -> rowContent(this, i) }
            // These rows take no key: a keyed row at the top would keep the list scrolled to it as
            // a page is inserted above it.
            if (loading.value) {
                item { LoadingMoreItem() }
            } else if (list.isEmpty() && !hasMore.value) {
                // Shown only after loading stops with no items and hasMore false, so not during
                // the first load.
                item {
                    Column(Modifier.fillMaxWidth().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                        Text("Δεν βρέθηκαν ζωοτροφές στον κατάλογο.", color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                }
            }
        }
    }
}
