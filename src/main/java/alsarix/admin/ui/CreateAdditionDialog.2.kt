package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.create_addition_operation
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import alsarix.admin.network.OperationDto
import org.jetbrains.compose.resources.stringResource

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun OperationPickerInline(
    operations: List<OperationDto>,
    selectedOperationId: String,
    onSelected: (String) -> Unit,
    enabled: Boolean = true
) {
    val expanded = remember { mutableStateOf(false) }
    // A selected id that is not in the list gives no match, so the field falls back to "—".
    val selectedOp = operations.firstOrNull { it.id == selectedOperationId }
    // Format is "last first (breederCode)". The trim drops the joining space when either name is
    // empty, and a null or blank code adds no brackets.
    val label = selectedOp?.let {
        "${it.lastName} ${it.firstName}".trim().let { n -> if ((it.breederCode ?: "").isNotBlank()) "$n (${it.breederCode})" else n }
    } ?: "—"
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(Res.string.create_addition_operation),
            style = MaterialTheme.typography.titleSmall
        )
        Spacer(Modifier.height(4.dp))
        ExposedDropdownMenuBox(
            expanded = expanded.value,
            onExpandedChange = { if (enabled) expanded.value = it }
        ) {
            OutlinedTextField(
                value = label,
                onValueChange = { },
                readOnly = true,
                enabled = enabled,
                label = { Text("") },
                singleLine = true,
                trailingIcon = {
                    Icon(Icons.Default.ArrowDropDown, contentDescription = null, Modifier.clickable { expanded.value = true })
                },
                modifier = Modifier.fillMaxWidth().menuAnchor()
            )
            ExposedDropdownMenu(
                expanded = expanded.value,
                onDismissRequest = { expanded.value = false }
            ) {
                operations.forEach { op ->
                    val opLabel = "${op.lastName} ${op.firstName}".trim().let {
                        if ((op.breederCode ?: "").isNotBlank()) "$it (${op.breederCode})" else it
                    }
                    DropdownMenuItem(
                        text = { Text(opLabel, maxLines = 1) },
                        onClick = {
                            onSelected(op.id)
                            expanded.value = false
                        }
                    )
                }
            }
        }
    }
}

@Composable
private fun AdditionTypeRow(
    sub: AdditionSubType,
    selected: Boolean,
    onClick: () -> Unit,
    locked: Boolean = false
) {
    val cs = MaterialTheme.colorScheme
    // The clip comes before clickable so the touch ripple stays inside the rounded corners. A
    // locked row still shows its selected colours but ignores taps.
    Surface(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).clickable(enabled = !locked) { onClick() },
        color = if (selected) cs.primaryContainer else cs.surface,
        tonalElevation = if (selected) 0.dp else 1.dp
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp)
        ) {
            if (selected) {
                Icon(Icons.Default.Check, contentDescription = null, tint = cs.primary, modifier = Modifier.size(22.dp))
            } else {
                // A blank space the size of the check icon keeps names aligned between selected
                // and unselected rows.
                Spacer(Modifier.size(22.dp))
            }
            Column(verticalArrangement = Arrangement.spacedBy(2.dp), modifier = Modifier.weight(1f)) {
                Text(
                    text = sub.name,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        }
    }
}
