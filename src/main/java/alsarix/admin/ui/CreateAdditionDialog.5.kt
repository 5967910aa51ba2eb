package alsarix.admin.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import alsarix.admin.network.OperationDto
import org.jetbrains.compose.resources.stringResource

private fun isExpanded(expanded: MutableState<Boolean>): Boolean = expanded.value

private fun setExpanded(
    expanded: MutableState<Boolean>,
    value: Boolean,
) {
    expanded.value = value
}

// Toggles the menu on an expand request; the requested state itself is ignored.
private fun toggleExpanded(
    enabled: Boolean,
    expanded: MutableState<Boolean>,
    it: Boolean,
) {
    // While disabled, expand requests are dropped, so the menu keeps its current state.
    if (enabled) setExpanded(expanded, !isExpanded(expanded))
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ExposedDropdownMenuBoxScope.OperationPickerField(
    enabled: Boolean,
    expanded: MutableState<Boolean>,
    label: String,
    operations: List<OperationDto>,
    onSelected: (String) -> Unit,
) {
    // The field is read-only and typed input is discarded, so its text changes only when the
    // caller updates label after onSelected.
    OutlinedTextField(
        value = label,
        onValueChange = {},
        readOnly = true,
        enabled = enabled,
        trailingIcon = {
            if (enabled) ExposedDropdownMenuDefaults.TrailingIcon(expanded = isExpanded(expanded))
        },
        modifier = Modifier
            .menuAnchor()
            .fillMaxWidth(),
    )
    ExposedDropdownMenu(
        expanded = isExpanded(expanded),
        onDismissRequest = { setExpanded(expanded, false) },
    ) {
        operations.forEach { op ->
            val opLabel = buildString {
                // Trimming drops the gap a missing name would leave, so a blank firstName with
                // lastName "X" gives "X", not "X ".
                append("${op.lastName} ${op.firstName}".trim())
                // The code suffix is added only when breederCode is non-null and not blank, giving
                // "X Y (B1)".
                if (!op.breederCode.isNullOrBlank()) {
                    append(" (")
                    append(op.breederCode)
                    append(')')
                }
            }
            // Reports op.id rather than the label, then closes the menu.
            DropdownMenuItem(
                text = { Text(opLabel) },
                onClick = {
                    onSelected(op.id)
                    setExpanded(expanded, false)
                },
            )
        }
    }
}

@Composable
private fun AdditionTypeRowContent(
    selected: Boolean,
    locked: Boolean,
    onSelect: () -> Unit,
    item: AdditionSubType,
    colors: ColorScheme,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
        modifier = Modifier.padding(12.dp),
    ) {
        // A locked row shows no radio button, but the spacer below still applies, so the row
        // starts with an 8dp gap.
        if (!locked) {
            RadioButton(
                selected = selected,
                onClick = onSelect,
            )
        }
        Spacer(Modifier.width(8.dp))
        // The icon is decorative (null description) because the text beside it carries the label.
        Icon(
            imageVector = item.icon,
            contentDescription = null,
            tint = if (selected) colors.onPrimaryContainer else colors.onSurfaceVariant,
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text = stringResource(item.labelRes),
            style = MaterialTheme.typography.bodyLarge,
            color = if (selected) colors.onPrimaryContainer else colors.onSurface,
        )
    }
}
