/*
 * Maintains the shared medicine catalog: a searchable paged list with edit and delete on each row,
 * a form dialog for creating or editing, and a confirmation for deleting. MedicinesAdminScreen
 * owns the state. Opening the form is driven by showCreate or a non-null editing, and deletion by
 * a non-null toDelete. Each save or delete runs in the screen's coroutine scope and then bumps
 * reloadKey, which changes the list's searchKey so the catalog is fetched again.
 */
package alsarix.admin.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Medication
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import alsarix.admin.network.AdminReferenceApi
import alsarix.admin.network.MedicineAdminDto
import alsarix.admin.network.MedicineUpsertRequest
import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.common_cancel
import jalveza.composeapp.generated.resources.common_save
import jalveza.composeapp.generated.resources.common_unknown_error
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource

/** Creates ([current] null) or updates a medicine; on success the form closes and the list reloads. */
internal suspend fun saveMedicineAction(
    api: AdminReferenceApi,
    current: MedicineAdminDto?,
    request: MedicineUpsertRequest,
    snackbar: SnackbarHostState,
    savedMsg: String,
    showCreate: MutableState<Boolean>,
    editing: MutableState<MedicineAdminDto?>,
    reloadKey: MutableState<Int>,
    unknownErr: String,
) {
    // A null current means create; otherwise the existing id is updated with the same request
    // body.
    runCatching { if (current == null) api.createMedicine(request) else api.updateMedicine(current.id, request) }
        .onSuccess {
            // Clearing both flags removes the form from composition before the snackbar shows.
            showCreate.value = false
            editing.value = null
            // A new counter value changes the searchKey below, so the list refetches even when the
            // search text is the same.
            reloadKey.value += 1
            // showSnackbar suspends until the message is dismissed, so this call, and a caller
            // joining it, waits that long too.
            snackbar.showSnackbar(savedMsg)
        }
        .onFailure { snackbar.showSnackbar(uiErrorOrThrow(it) ?: unknownErr) }
}

/** A withdrawal period as typed: blank is none, else a whole number of days from 0. */
internal fun withdrawalDaysProblem(label: String, text: String): String? =
    if (text.isBlank() || text.trim().toIntOrNull()?.let { it >= 0 } == true) null
    else "Το πεδίο «$label» πρέπει να είναι ακέραιος αριθμός ημερών (0 ή περισσότερες)."

/** The shared medicine catalog for the system admin. */
@Composable
internal fun MedicinesAdminScreen(api: AdminReferenceApi) {
    // reloadKey starts at 0 and only ever grows by one per successful save.
    val snackbar = remember { SnackbarHostState() }
    val reloadKey = remember { mutableStateOf(0) }
    val showCreate = remember { mutableStateOf(false) }
    val editing = remember { mutableStateOf<MedicineAdminDto?>(null) }
    val toDelete = remember { mutableStateOf<MedicineAdminDto?>(null) }
    val scope = rememberCoroutineScope()
    val unknownErr = stringResource(Res.string.common_unknown_error)

    // The snackbar host belongs to the Scaffold, so messages stay visible while dialogs open and
    // close.
    Scaffold(snackbarHost = { SnackbarHost(snackbar) }) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            // Each search string gets its own list. The NUL character separates the search text
            // from the counter inside the key.
            ReferenceListScaffold("Νέο φάρμακο", { showCreate.value = true }, "medicines") { search ->
                PagedCatalogList(
                    searchKey = "$search\u0000${reloadKey.value}",
                    fetchPage = { page, size -> api.listMedicines(page, size, search) },
                    itemKey = { it.id },
                    emptyIcon = Icons.Filled.Medication,
                    emptyTitle = "Δεν βρέθηκαν φάρμακα",
                    emptySubtitle = if (search.isEmpty()) "Προσθέστε το πρώτο φάρμακο του καταλόγου." else "Δοκιμάστε άλλη αναζήτηση.",
                    totalLabel = { "Φάρμακα: $it" },
                    onError = { e -> if (e !is CancellationException) scope.launch { snackbar.showSnackbar(e.message ?: unknownErr) } },
                ) { m ->
                    CatalogEntryRow(
                        m.name,
                        "Αναμονή κρέατος: ${m.meatWithdrawalDays?.let { "$it ημ." } ?: "—"} · γάλακτος: ${m.milkWithdrawalDays?.let { "$it ημ." } ?: "—"}",
                        "medicine", { editing.value = m }, { toDelete.value = m },
                    )
                }
            }
        }
    }

    // The same dialog handles create (showCreate) and edit (editing non-null). current is captured
    // so the save targets the medicine opened.
    if (showCreate.value || editing.value != null) {
        val current = editing.value
        MedicineFormDialog(current, onDismiss = { showCreate.value = false; editing.value = null }) { req ->
            scope.launch {
                saveMedicineAction(
                    api, current, req, snackbar, if (current == null) "Το φάρμακο δημιουργήθηκε." else "Το φάρμακο αποθηκεύτηκε.",
                    showCreate, editing, reloadKey, unknownErr,
                )
            }.join()
        }
    }
    // The medicine to delete is captured here, so the delete still targets it after toDelete
    // changes.
    toDelete.value?.let { current ->
        ConfirmDeleteDialog("Διαγραφή φαρμάκου", current.name, onDismiss = { toDelete.value = null }, onConfirm = {
            scope.launch { deleteMedicineAction(api, current, snackbar, "Το φάρμακο διαγράφηκε.", toDelete, reloadKey, unknownErr) }
        })
    }
}

/**
 * A form dialog whose fields start from initial. Save builds a request and awaits onSubmit, with
 * the button disabled while that runs or while a field is invalid.
 */
@Composable
private fun MedicineFormDialog(initial: MedicineAdminDto?, onDismiss: () -> Unit, onSubmit: suspend (MedicineUpsertRequest) -> Unit) {
    // Keyed on initial, so opening a different medicine reseeds the fields instead of keeping the
    // last edits.
    var name by remember(initial) { mutableStateOf(initial?.name.orEmpty()) }
    var meat by remember(initial) { mutableStateOf(initial?.meatWithdrawalDays?.toString().orEmpty()) }
    var milk by remember(initial) { mutableStateOf(initial?.milkWithdrawalDays?.toString().orEmpty()) }
    // Not keyed on initial; it is reset in the finally block after onSubmit returns or fails.
    var saving by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // The first problem wins. Blank text is allowed, " 5 " trims to 5 and passes, while "-1" or
    // "2.5" fails. Valid blank days become null in the request through toIntOrNull.
    val problem = if (name.isBlank()) "Το όνομα είναι υποχρεωτικό."
    else withdrawalDaysProblem("Αναμονή κρέατος", meat) ?: withdrawalDaysProblem("Αναμονή γάλακτος", milk)
    AdaptiveSheet(
        title = if (initial == null) "Νέο φάρμακο" else "Επεξεργασία φαρμάκου",
        onDismiss = onDismiss,
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(Res.string.common_cancel)) } },
        confirmButton = {
            Button(enabled = problem == null && !saving, modifier = Modifier.testTag("medicine_form_save"), onClick = {
                val req = MedicineUpsertRequest(name.trim(), meat.trim().toIntOrNull(), milk.trim().toIntOrNull())
                saving = true
                scope.launch { try { onSubmit(req) } finally { saving = false } }
            }) { Text(stringResource(Res.string.common_save)) }
        },
    ) {
        OutlinedTextField(name, { name = it }, label = { Text("Όνομα") }, singleLine = true, modifier = Modifier.fillMaxWidth().testTag("medicine_form_name"))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(meat, { meat = it }, label = { Text("Αναμονή κρέατος (ημέρες)") }, singleLine = true,
                modifier = Modifier.weight(1f).testTag("medicine_form_meat"))
            OutlinedTextField(milk, { milk = it }, label = { Text("Αναμονή γάλακτος (ημέρες)") }, singleLine = true,
                modifier = Modifier.weight(1f).testTag("medicine_form_milk"))
        }
        // The message is hidden while the name is still empty, even though Save is already
        // disabled, so a fresh form opens without an error.
        problem?.takeIf { name.isNotEmpty() }?.let { Text(it, color = MaterialTheme.colorScheme.error) }
    }
}
