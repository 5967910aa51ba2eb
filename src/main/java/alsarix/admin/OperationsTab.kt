/*
 * Shows a stable's operations as a clickable list and opens one editor dialog, either for a new
 * operation or for the selected one. The list and its refreshKey belong to the caller, which loads
 * the data; this tab only reads the list and hands the states to the create and update helpers.
 * Both submit handlers launch in the tab's scope and then join. The editor's saving flag therefore
 * stays set until the request ends, yet the request does not depend on the dialog staying open.
 */
package alsarix.admin

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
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
import alsarix.admin.network.CreateOperationRequest
import alsarix.admin.network.OperationDto
import alsarix.admin.network.OperationsApi
import alsarix.admin.network.StableDto
import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.common_cancel
import jalveza.composeapp.generated.resources.common_error_generic
import jalveza.composeapp.generated.resources.save
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource

/**
 * The stable's operations (holdings): the list the caller loads (it reloads when [refreshKey]
 * moves), a row opens the editor, the button a new one.
 */
@Composable
internal fun OperationsTab(
    stable: StableDto,
    operationsApi: OperationsApi,
    operations: MutableState<List<OperationDto>>,
    refreshKey: MutableState<Int>,
    snackbar: SnackbarHostState,
) {
    val showCreateDialog = remember { mutableStateOf(false) }
    // Non-null while the editor is open for that operation.
    val editing = remember { mutableStateOf<OperationDto?>(null) }
    val errorGeneric = stringResource(Res.string.common_error_generic)
    // The requests run in the tab's scope, so closing the dialog doesn't cancel their snackbars.
    val scope = rememberCoroutineScope()
    // A row click only sets editing, which opens the editor below.
    val onSelect: (OperationDto) -> Unit = { editing.value = it }

    Scaffold(
        floatingActionButton = {
            ExtendedFloatingActionButton(
                text = { Text("Νέα εκμετάλλευση") },
                icon = { Icon(Icons.Filled.Add, contentDescription = null) },
                onClick = { showCreateDialog.value = true },
            )
        },
    ) { padding ->
        val ops = operations.value
        LazyColumn(Modifier.fillMaxSize().padding(padding)) {
            // Keyed by operation id, which must be unique in the list for the lazy column.
            items(
                count = ops.size,
                key = OperationsItemKey({ _, op -> op.id }, ops),
                contentType = OperationsItemContentType(ops),
            ) { index ->
                val op = ops[index]
                // The name puts the last name first and is trimmed, so an empty first name leaves
                // no trailing space. A missing or blank breeder code drops the second line.
                ListItem(
                    headlineContent = { Text("${op.lastName} ${op.firstName}".trim()) },
                    supportingContent = op.breederCode?.takeIf { it.isNotBlank() }?.let { { Text(it) } },
                    modifier = Modifier.clickable(onClick = OperationSelectCallback(onSelect, op)),
                )
                HorizontalDivider()
            }
        }
    }

    // The create helper is handed showCreateDialog and refreshKey along with the success text;
    // this tab never clears the flag on submit itself.
    if (showCreateDialog.value) {
        OperationEditorDialog(
            initial = null,
            onDismiss = { showCreateDialog.value = false },
            onSubmit = { req ->
                scope.launch {
                    stableDetailCreateOperation(
                        operationsApi, stable, req, snackbar, "Η εκμετάλλευση δημιουργήθηκε.", errorGeneric,
                        showCreateDialog, refreshKey,
                    )
                }.join()
            },
        )
    }
    // The editor is opened with current as initial, so its fields start from this operation's
    // values.
    editing.value?.let { current ->
        OperationEditorDialog(
            initial = current,
            onDismiss = { editing.value = null },
            onSubmit = { req ->
                scope.launch {
                    // The check after this call is by reference: any new object the helper stores
                    // in editing, even one equal to current, counts as success and closes the
                    // editor.
                    updateOperationAsActingUser(operationsApi, stable, current, req, snackbar, errorGeneric, operations, editing)
                    // On success the editor holds the server's copy: close it; on failure it stays open.
                    if (editing.value !== current) editing.value = null
                }.join()
            },
        )
    }
}

/** The form of a new operation ([initial] null) or of an existing one. */
@Composable
internal fun OperationEditorDialog(
    initial: OperationDto?,
    onDismiss: () -> Unit,
    onSubmit: suspend (CreateOperationRequest) -> Unit,
) {
    // The fields are remembered per initial, so switching to another operation, or to none, resets
    // them. Missing values start empty.
    var firstName by remember(initial) { mutableStateOf(initial?.firstName.orEmpty()) }
    var lastName by remember(initial) { mutableStateOf(initial?.lastName.orEmpty()) }
    var breederCode by remember(initial) { mutableStateOf(initial?.breederCode.orEmpty()) }
    // Not keyed on initial, so the flag survives a change of operation while the same dialog stays
    // shown.
    var saving by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // Save needs a non-blank last name and no save in progress; the first name and the code may be
    // empty.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(if (initial == null) "Νέα εκμετάλλευση" else "Επεξεργασία εκμετάλλευσης") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(firstName, { firstName = it }, label = { Text("Όνομα") }, singleLine = true, modifier = Modifier.testTag("operation_first_name"))
                OutlinedTextField(lastName, { lastName = it }, label = { Text("Επώνυμο") }, singleLine = true, modifier = Modifier.testTag("operation_last_name"))
                OutlinedTextField(
                    breederCode, { breederCode = it }, label = { Text("Κωδικός εκμετάλλευσης") }, singleLine = true,
                    placeholder = { Text("EL12345678") }, modifier = Modifier.testTag("operation_breeder_code"),
                )
            }
        },
        confirmButton = {
            TextButton(
                enabled = lastName.isNotBlank() && !saving,
                onClick = {
                    val req = CreateOperationRequest(firstName.trim(), lastName.trim(), breederCode.trim().uppercase().ifBlank { null })
                    scope.launch {
                        // The request is built at click time: names are trimmed, and the code is
                        // trimmed, upper-cased and null when blank, so " el1 " becomes "EL1" and "
                        // " becomes null. Setting saving inside the coroutine disables the button
                        // for the whole submit.
                        saving = true
                        // finally re-enables the button even if onSubmit throws or is cancelled.
                        // With OperationsTab's handlers, leaving composition cancels only this
                        // wait; the job they launched in the tab's scope keeps running.
                        try { onSubmit(req) } finally { saving = false }
                    }
                },
            ) { Text(stringResource(Res.string.save)) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(Res.string.common_cancel)) } },
    )
}
