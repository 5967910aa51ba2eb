package alsarix.admin.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

private fun onGroupNameChanged(
    nameState: MutableState<String>,
    value: String,
) {
    nameState.value = value
}

@Composable
private fun groupTypeLabel(type: GroupTypeUi): String {
    return stringResource(type.labelRes)
}

private fun onGroupTypeChanged(
    typeState: MutableState<GroupTypeUi>,
    type: GroupTypeUi,
) {
    typeState.value = type
}

@Composable
private fun groupSpeciesLabel(species: GroupSpeciesUi): String {
    return stringResource(species.labelRes)
}

private fun onGroupSpeciesChanged(
    speciesState: MutableState<GroupSpeciesUi>,
    species: GroupSpeciesUi,
) {
    speciesState.value = species
}

/** Keeps digits only, at most six of them. */
private fun onAnimalCountChange(
    countState: MutableState<String>,
    value: String,
) {
    // Non-digits are dropped before the cap, so they never count toward the six, and "12a345678"
    // becomes "123456". Input with no digits leaves an empty string.
    val digitsOnly = value.filter { it.isDigit() }.take(6)
    countState.value = digitsOnly
}

private fun isEnumExpanded(expanded: MutableState<Boolean>): Boolean {
    return expanded.value
}

@Composable
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
private fun <T> EnumDropdown(
    labelRes: StringResource,
    options: List<T>,
    selected: T,
    labelOf: @Composable (T) -> String,
    onSelect: (T) -> Unit,
) {
    // Each dropdown keeps its own open/closed flag, starting closed, across recompositions.
    val expanded = remember { mutableStateOf(false) }
    ExposedDropdownMenuBox(
        expanded = isEnumExpanded(expanded),
        onExpandedChange = { expanded.value = !isEnumExpanded(expanded) },
    ) {
        val selectedLabel = labelOf(selected)
        // The field is read-only and ignores typed edits, so the shown label changes only when a
        // menu item is picked. menuAnchor ties the menu's position to this field.
        OutlinedTextField(
            value = selectedLabel,
            onValueChange = {},
            readOnly = true,
            modifier = Modifier.menuAnchor().fillMaxWidth(),
            label = { androidx.compose.material3.Text(stringResource(labelRes)) },
            trailingIcon = {
                ExposedDropdownMenuDefaults.TrailingIcon(expanded = isEnumExpanded(expanded))
            },
        )
        ExposedDropdownMenu(
            expanded = isEnumExpanded(expanded),
            onDismissRequest = { expanded.value = false },
        ) {
            // Picking an option reports it to the caller and then closes the menu.
            options.forEach { option ->
                DropdownMenuItem(
                    text = { androidx.compose.material3.Text(labelOf(option)) },
                    onClick = {
                        onSelect(option)
                        expanded.value = false
                    },
                )
            }
        }
    }
}
