package alsarix.admin.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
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
import alsarix.admin.network.AdminReferenceApi
import alsarix.admin.network.TransporterAdminDto
import alsarix.admin.network.TransporterUpsertRequest
import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.addition_transporter_license_label
import jalveza.composeapp.generated.resources.addition_transporter_vehicle_label
import jalveza.composeapp.generated.resources.common_cancel
import jalveza.composeapp.generated.resources.common_save
import jalveza.composeapp.generated.resources.common_unknown_error
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource

/** Creates ([current] null) or updates a transporter; on success the form closes and the list reloads. */
internal suspend fun saveTransporterAction(
    api: AdminReferenceApi,
    current: TransporterAdminDto?,
    request: TransporterUpsertRequest,
    snackbar: SnackbarHostState,
    savedMsg: String,
    showCreate: MutableState<Boolean>,
    editing: MutableState<TransporterAdminDto?>,
    reloadKey: MutableState<Int>,
    unknownErr: String,
) {
    runCatching { if (current == null) api.createTransporter(request) else api.updateTransporter(current.id, request) }
        .onSuccess {
            showCreate.value = false
            editing.value = null
            reloadKey.value += 1
            snackbar.showSnackbar(savedMsg)
        }
        .onFailure { snackbar.showSnackbar(uiErrorOrThrow(it) ?: unknownErr) }
}

/** The shared transporter catalog for the system admin; the variations' transporter lookup lists these. */
@Composable
internal fun TransportersAdminScreen(api: AdminReferenceApi) {
    val snackbar = remember { SnackbarHostState() }
    val reloadKey = remember { mutableStateOf(0) }
    val showCreate = remember { mutableStateOf(false) }
    val editing = remember { mutableStateOf<TransporterAdminDto?>(null) }
    val toDelete = remember { mutableStateOf<TransporterAdminDto?>(null) }
    val scope = rememberCoroutineScope()
    val unknownErr = stringResource(Res.string.common_unknown_error)

    Scaffold(snackbarHost = { SnackbarHost(snackbar) }) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            ReferenceListScaffold("Νέος μεταφορέας", { showCreate.value = true }, "transporters") { search ->
                PagedCatalogList(
                    searchKey = "$search\u0000${reloadKey.value}",
                    fetchPage = { page, size -> api.listTransporters(page, size, search) },
                    itemKey = { it.id },
                    emptyIcon = Icons.Filled.LocalShipping,
                    emptyTitle = "Δεν βρέθηκαν μεταφορείς",
                    emptySubtitle = if (search.isEmpty()) "Προσθέστε τον πρώτο μεταφορέα του καταλόγου." else "Δοκιμάστε άλλη αναζήτηση.",
                    totalLabel = { "Μεταφορείς: $it" },
                    onError = { e -> if (e !is CancellationException) scope.launch { showTransportersError(snackbar, e, unknownErr) } },
                ) { t ->
                    CatalogEntryRow(
                        t.name,
                        listOfNotNull(t.licenseCode?.let { "Κωδικός: $it" }, t.defaultVehicleNumber?.let { "Όχημα: $it" })
                            .joinToString(" · ").ifEmpty { "—" },
                        "transporter", { editing.value = t }, { toDelete.value = t },
                    )
                }
            }
        }
    }

    if (showCreate.value || editing.value != null) {
        val current = editing.value
        TransporterFormDialog(current, onDismiss = { showCreate.value = false; editing.value = null }) { req ->
            scope.launch {
                saveTransporterAction(
                    api, current, req, snackbar, if (current == null) "Ο μεταφορέας δημιουργήθηκε." else "Ο μεταφορέας αποθηκεύτηκε.",
                    showCreate, editing, reloadKey, unknownErr,
                )
            }.join()
        }
    }
    toDelete.value?.let { current ->
        ConfirmDeleteDialog("Διαγραφή μεταφορέα", current.name, onDismiss = { toDelete.value = null }, onConfirm = {
            scope.launch { deleteTransporter(api, current, snackbar, "Ο μεταφορέας διαγράφηκε.", toDelete, reloadKey, unknownErr) }
        })
    }
}

@Composable
private fun TransporterFormDialog(initial: TransporterAdminDto?, onDismiss: () -> Unit, onSubmit: suspend (TransporterUpsertRequest) -> Unit) {
    var name by remember(initial) { mutableStateOf(initial?.name.orEmpty()) }
    var code by remember(initial) { mutableStateOf(initial?.licenseCode.orEmpty()) }
    var vehicle by remember(initial) { mutableStateOf(initial?.defaultVehicleNumber.orEmpty()) }
    var saving by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    AdaptiveSheet(
        title = if (initial == null) "Νέος μεταφορέας" else "Επεξεργασία μεταφορέα",
        onDismiss = onDismiss,
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(Res.string.common_cancel)) } },
        confirmButton = {
            Button(enabled = name.isNotBlank() && !saving, modifier = Modifier.testTag("transporter_form_save"), onClick = {
                val req = TransporterUpsertRequest(name.trim(), code.trim().ifEmpty { null }, vehicle.trim().uppercase().ifEmpty { null })
                saving = true
                scope.launch { try { onSubmit(req) } finally { saving = false } }
            }) { Text(stringResource(Res.string.common_save)) }
        },
    ) {
        OutlinedTextField(name, { name = it }, label = { Text("Επωνυμία") }, singleLine = true, modifier = Modifier.fillMaxWidth().testTag("transporter_form_name"))
        OutlinedTextField(code, { code = it }, label = { Text(stringResource(Res.string.addition_transporter_license_label)) }, singleLine = true,
            modifier = Modifier.fillMaxWidth().testTag("transporter_form_code"))
        OutlinedTextField(vehicle, { vehicle = it }, label = { Text(stringResource(Res.string.addition_transporter_vehicle_label)) }, singleLine = true,
            modifier = Modifier.fillMaxWidth().testTag("transporter_form_vehicle"))
    }
}
