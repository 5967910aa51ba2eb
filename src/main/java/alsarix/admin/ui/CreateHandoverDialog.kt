/*
 * Lets the user pick a source operation, a destination operation and an action date, then builds a
 * create or update request and passes it to the supplied suspend callback in a coroutine. The
 * sheet closes when the callback returns and shows the exception message when it throws. The
 * source, destination, date, submitting and error state is shared between the form fields and the
 * confirm button. OperationDropdown draws each picker over a list of operations, and
 * operationLabel formats their entries.
 */
package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.common_cancel
import jalveza.composeapp.generated.resources.common_create
import jalveza.composeapp.generated.resources.common_save
import jalveza.composeapp.generated.resources.common_unknown_error
import jalveza.composeapp.generated.resources.handover_dest_label
import jalveza.composeapp.generated.resources.handover_date_label
import jalveza.composeapp.generated.resources.handover_dialog_edit_title
import jalveza.composeapp.generated.resources.handover_dialog_title
import jalveza.composeapp.generated.resources.handover_source_label

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import alsarix.admin.network.CreateHandoverRequest
import alsarix.admin.network.OperationDto
import alsarix.admin.network.UpdateHandoverDetailsRequest
import alsarix.admin.network.VariationDto

import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.stringResource

/** Dialog for creating a handover (source holding, destination holding and
 *  action date), or for editing one when [editing] is set. */
@Composable
fun CreateHandoverDialog(
    operations: List<OperationDto>,
    onDismiss: () -> Unit,
    /** Create mode when `null`; edit ([onSave]) mode otherwise, with the source
     *  prefilled and read-only. */
    editing: VariationDto? = null,
    /** `suspend (request) -> String` — invoked on submit in create mode. */
    onSubmit: (suspend (CreateHandoverRequest) -> String)? = null,
    /** `suspend (request) -> Unit` — invoked on save in edit mode. */
    onSave: (suspend (UpdateHandoverDetailsRequest) -> Unit)? = null,
) {
    // The scope follows this composition, so a submit still running is cancelled if the dialog
    // leaves composition.
    val scope = rememberCoroutineScope()
    val existing = editing?.handoverDetails
    val editMode = editing != null
    // In edit mode the source picker is read-only, prefilled from the
    // variation's `operationId`.
    var sourceId by remember { mutableStateOf(editing?.operationId ?: operations.firstOrNull()?.id) }
    // Destination prefills from the stored `handoverDetails.destinationBreederCode`
    // in edit mode (looked up against the loaded operations list).
    var destId by remember {
        // Stays null when the stored code is null or matches no loaded operation's breederCode, so
        // the user must pick a destination before submitting.
        mutableStateOf(existing?.destinationBreederCode?.let { code -> operations.firstOrNull { it.breederCode == code }?.id })
    }
    // take(10) keeps only the leading YYYY-MM-DD part of a longer stored timestamp.
    var date by remember { mutableStateOf(existing?.actionDate?.take(10) ?: today()) }
    // While true, the confirm button, the cancel button and sheet dismissal are all blocked.
    var submitting by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    // Resolved here because stringResource is composable and cannot be called inside the
    // coroutine's catch block.
    val unknownError = stringResource(Res.string.common_unknown_error)
    // The destination must differ from the source, so the selected source is
    // left out of the destination candidates.
    val destCandidates = remember(operations, sourceId) { operations.filter { it.id != sourceId } }
    // Looked up in the full list rather than destCandidates, so a destination equal to the source
    // is still found and then rejected by canSubmit.
    val destOp = operations.firstOrNull { it.id == destId }
    // Regex.matches needs the whole string to fit the pattern, so a date with trailing time text
    // fails.
    val canSubmit = sourceId != null && destId != null && destId != sourceId &&
        Regex("\\d{4}-\\d{2}-\\d{2}").matches(date) && !submitting
    AdaptiveSheet(
        title = stringResource(if (editMode) Res.string.handover_dialog_edit_title else Res.string.handover_dialog_title),
        onDismiss = { if (!submitting) onDismiss() },
        confirmButton = {
            TextButton(
                onClick = {
                    val srcId = sourceId ?: return@TextButton
                    val dest = destOp ?: return@TextButton
                    val destCode = (dest.breederCode ?: "").trim()
                    val destName = "${dest.lastName} ${dest.firstName}".trim()
                    scope.launch {
                        // Set inside the coroutine before the callback runs, and the previous
                        // error is cleared so a retry starts clean.
                        submitting = true
                        error = null
                        try {
                            if (editMode) {
                                // Edit mode sends no source id, only the destination and date. If
                                // onSave is null, nothing is called and the dialog still closes.
                                onSave?.invoke(UpdateHandoverDetailsRequest(destCode, destName, date))
                            } else {
                                // destCode is the trimmed breeder code, or empty when it is null.
                                // destName is last name then first name, trimmed, so lastName "A"
                                // with an empty firstName gives "A". The String returned by
                                // onSubmit is discarded.
                                onSubmit?.invoke(CreateHandoverRequest(srcId, destCode, destName, date))
                            }
                            // Reached only when the callback did not throw, so a failed request
                            // keeps the dialog open.
                            onDismiss()
                        } catch (e: Exception) {
                            error = e.message ?: unknownError
                        } finally {
                            // Reset in finally so that the buttons become usable again after both
                            // success and failure.
                            submitting = false
                        }
                    }
                },
                enabled = canSubmit,
            ) { Text(stringResource(if (editMode) Res.string.common_save else Res.string.common_create)) }
        },
        dismissButton = { TextButton(onClick = onDismiss, enabled = !submitting) { Text(stringResource(Res.string.common_cancel)) } },
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // Choosing a source equal to the current destination clears the destination, because
            // destCandidates will no longer list it. The picker is disabled in edit mode.
            OperationDropdown(stringResource(Res.string.handover_source_label), operations, sourceId, { id -> sourceId = id; if (destId == id) destId = null }, enabled = !editMode)
            OperationDropdown(stringResource(Res.string.handover_dest_label), destCandidates, destId, { id -> destId = id })
            DatePickerField(label = stringResource(Res.string.handover_date_label), value = date, onValueChange = { date = it }, null, modifier = Modifier.fillMaxWidth())
            error?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
        }
    }
}

/**
 * Read-only exposed dropdown whose expanded flag is local. When disabled, taps do not toggle it
 * and the trailing icon is hidden. The field shows "—" when selectedId is null or matches no entry
 * in the list.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun OperationDropdown(
    label: String,
    operations: List<OperationDto>,
    selectedId: String?,
    onSelect: (String) -> Unit,
    enabled: Boolean = true,
) {
    var expanded by remember { mutableStateOf(false) }
    val selected = operations.firstOrNull { it.id == selectedId }
    ExposedDropdownMenuBox(expanded = expanded, onExpandedChange = { if (enabled) expanded = !expanded }) {
        OutlinedTextField(
            value = selected?.let(::operationLabel) ?: "—",
            onValueChange = {},
            modifier = Modifier.menuAnchor().fillMaxWidth(),
            enabled = enabled,
            readOnly = true,
            label = { Text(label) },
            trailingIcon = { if (enabled) ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
        )
        // Picking an item reports its id through onSelect and collapses the menu.
        ExposedDropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            operations.forEach { op ->
                DropdownMenuItem(text = { Text(operationLabel(op)) }, onClick = { onSelect(op.id); expanded = false })
            }
        }
    }
}

/** Last name and first name, followed by the breeder code in parentheses
 *  when it is not null or blank. */
private fun operationLabel(op: OperationDto): String = buildString {
    // trim drops the stray space when either name is empty. lastName "A", firstName "B",
    // breederCode "X1" gives "A B (X1)", and a blank code gives "A B".
    append("${op.lastName} ${op.firstName}".trim())
    op.breederCode?.takeIf { it.isNotBlank() }?.let { append(" ($it)") }
}
