/*
 * Shows a read-only text field with a date range and opens a modal range picker dialog when
 * tapped, sending the confirmed dates back through the callback as ISO strings. The local open
 * flag controls whether the dialog shows. The picker state reads the incoming ISO strings only
 * when it is first remembered, so later changes to them do not reset the dialog's selection.
 */
package alsarix.admin.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DateRangePicker
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDateRangePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.DialogProperties

/**
 * Date-range picker: a read-only field that opens a modal [androidx.compose.material3.DateRangePicker]
 * and reports START/END as ISO date strings via [onChange]; only the *display* goes through
 * [formatDisplayDate].
 */
@Composable
fun DateRangePickerField(
    label: String,
    startIso: String,
    endIso: String,
    onChange: (start: String, end: String) -> Unit,
    modifier: Modifier = Modifier,
) {
    var open by remember { mutableStateOf(false) }
    // Initial millis are read once. A dismissed, uncommitted selection stays in this state and
    // shows again when the dialog reopens.
    val state = rememberDateRangePickerState(
        initialSelectedStartDateMillis = isoToMillis(startIso),
        initialSelectedEndDateMillis = isoToMillis(endIso),
    )
    // Blank ends are shown as open with an arrow. For example, only an end date set gives an arrow
    // followed by the formatted end, and both blank give an empty field.
    val display = when {
        startIso.isBlank() && endIso.isBlank() -> ""
        startIso.isBlank() -> "→ ${formatDisplayDate(endIso)}"
        endIso.isBlank() -> "${formatDisplayDate(startIso)} →"
        else -> "${formatDisplayDate(startIso)} → ${formatDisplayDate(endIso)}"
    }

    Box(modifier = modifier) {
        OutlinedTextField(
            value = display,
            onValueChange = {},
            readOnly = true,
            label = { Text(label) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth().clickable { open = true },
        )
        // Capture the tap even though the read-only field consumes it.
        Box(
            modifier = Modifier
                .matchParentSize()
                .clickable { open = true }
        )
    }

    if (open) {
        // OK is enabled only when both ends are selected, so onChange gets two dates from it.
        // Cancel and outside dismissal close the dialog without calling onChange.
        DatePickerDialog(
            onDismissRequest = { open = false },
            properties = DialogProperties(
                usePlatformDefaultWidth = false,
            ),
            confirmButton = {
                val canOk = state.selectedStartDateMillis != null && state.selectedEndDateMillis != null
                TextButton(
                    onClick = {
                        val s = state.selectedStartDateMillis?.let(::millisToIso).orEmpty()
                        val e = state.selectedEndDateMillis?.let(::millisToIso).orEmpty()
                        onChange(s, e)
                        open = false
                    },
                    enabled = canOk,
                ) { Text("OK") }
            },
            dismissButton = { TextButton(onClick = { open = false }) { Text("Cancel") } },
        ) {
            // The range picker edits the shared state, and the OK button reads that state when
            // clicked.
            DateRangePicker(state = state)
        }
    }
}
