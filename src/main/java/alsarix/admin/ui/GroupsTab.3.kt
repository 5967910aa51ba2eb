package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.cancel
import jalveza.composeapp.generated.resources.group_create_title
import jalveza.composeapp.generated.resources.group_edit_title
import jalveza.composeapp.generated.resources.group_field_animal_count
import jalveza.composeapp.generated.resources.group_field_animal_count_hint
import jalveza.composeapp.generated.resources.group_field_name
import jalveza.composeapp.generated.resources.group_field_species
import jalveza.composeapp.generated.resources.group_field_type
import jalveza.composeapp.generated.resources.save
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import alsarix.admin.network.CreateGroupRequest
import alsarix.admin.network.GroupDto
import alsarix.admin.network.UpdateGroupRequest
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/**
 * Create/edit sheet for a group. With [existing] set it edits that group and
 * reports through [onSubmitUpdate]; otherwise it creates one through [onSubmit].
 */
@Composable
private fun CreateOrEditGroupDialog(
    existing: GroupDto?,
    onDismiss: () -> Unit,
    onSubmit: (CreateGroupRequest) -> Unit,
    // No-op by default, so create-only callers need not pass it.
    onSubmitUpdate: (UpdateGroupRequest) -> Unit = { },
) {
    val isEdit = existing != null
    // Keyed on the group id, so opening another group starts from its values, not from earlier
    // edits.
    var name by remember(existing?.id) { mutableStateOf(existing?.name ?: "") }
    // Form state is reset whenever a different group is opened.
    var type by remember(existing?.id) { mutableStateOf(existing?.type?.let { GroupTypeUi.fromServer(it) } ?: GroupTypeUi.ProductiveMothers) }
    var species by remember(existing?.id) { mutableStateOf(existing?.species?.let { GroupSpeciesUi.fromServer(it) } ?: GroupSpeciesUi.Sheep) }
    // Only used on create; the field is hidden when editing.
    var animalCountText by remember(existing?.id) { mutableStateOf(if (isEdit) "" else "0") }

    // These are not editable in this form. An edit resends the group's current values, and a
    // create uses "Barn", a score of 3.0 and null weight and milk.
    val housing = existing?.housing ?: "Barn"
    val bcs = existing?.bodyConditionScore ?: 3.0
    val averageWeightKg = existing?.averageWeightKg
    val defaultMilkLiters = existing?.defaultMilkLitersPerAnimal

    // Not keyed by the group id and never reset here, so once a submit starts, Save, Cancel and
    // outside dismiss stay blocked until the dialog leaves composition.
    var submitting by remember { mutableStateOf(false) }
    val initialAnimalCount = animalCountText.toIntOrNull()
    // On edit the animal count is ignored; only a non-blank name is required.
    val valid = name.isNotBlank() && (isEdit || (initialAnimalCount != null && initialAnimalCount >= 0))
    AdaptiveSheet(
        title = stringResource(
            if (isEdit) Res.string.group_edit_title else Res.string.group_create_title,
        ),
        onDismiss = remember(onDismiss) { { if (!submitting) onDismiss() } },
        // Confirm button
        {
            Button(
                onClick = {
                    if (valid) {
                        // Set before calling back, so a second tap cannot send a duplicate
                        // request.
                        submitting = true
                        // The update request has no type or species field, so those two dropdowns
                        // only take effect on create.
                        if (isEdit) {
                            onSubmitUpdate(
                                UpdateGroupRequest(
                                    name = name.trim(),
                                    housing = housing,
                                    bodyConditionScore = bcs,
                                    averageWeightKg = averageWeightKg,
                                    defaultMilkLitersPerAnimal = defaultMilkLiters,
                                ),
                            )
                        } else {
                            onSubmit(
                                CreateGroupRequest(
                                    name = name.trim(),
                                    species = species.serverValue,
                                    groupType = type.serverValue,
                                    deviceIds = emptyList(),
                                    deviceCount = initialAnimalCount ?: 0,
                                    housing = housing,
                                    bodyConditionScore = bcs,
                                    averageWeightKg = averageWeightKg,
                                    defaultMilkLitersPerAnimal = defaultMilkLiters,
                                ),
                            )
                        }
                    }
                },
                enabled = valid && !submitting,
            ) {
                Text(stringResource(Res.string.save))
            }
        },
        // Dismiss button
        {
            TextButton(onClick = { if (!submitting) onDismiss() }, enabled = !submitting) {
                Text(stringResource(Res.string.cancel))
            }
        },
        true,
    ) {
        OutlinedTextField(
            value = name,
            onValueChange = { name = it.take(100) },
            label = { Text(stringResource(Res.string.group_field_name)) },
            singleLine = true,
            isError = name.isBlank(),
            modifier = Modifier.fillMaxWidth(),
        )
        EnumDropdown(
            labelRes = Res.string.group_field_type,
            options = GroupTypeUi.entries,
            selected = type,
            labelOf = { it.label() },
            onSelect = { type = it },
        )
        EnumDropdown(
            labelRes = Res.string.group_field_species,
            options = GroupSpeciesUi.entries,
            selected = species,
            labelOf = { it.label() },
            onSelect = { species = it },
        )
        if (!isEdit) {
            OutlinedTextField(
                value = animalCountText,
                onValueChange = { input -> animalCountText = input.filter { ch -> ch.isDigit() }.take(6) },
                label = { Text(stringResource(Res.string.group_field_animal_count)) },
                supportingText = { Text(stringResource(Res.string.group_field_animal_count_hint)) },
                singleLine = true,
                isError = initialAnimalCount == null,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

/**
 * Generic enum dropdown.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun <T> EnumDropdown(
    labelRes: StringResource,
    options: List<T>,
    selected: T,
    labelOf: @Composable (T) -> String,
    onSelect: (T) -> Unit,
) {
    var expanded by remember { mutableStateOf(false) }
    ExposedDropdownMenuBox(
        expanded = expanded,
        onExpandedChange = { expanded = it },
    ) {
        // Read-only with a no-op change handler. The PrimaryNotEditable anchor makes a tap
        // anywhere on the field toggle the menu.
        OutlinedTextField(
            value = labelOf(selected),
            onValueChange = {},
            readOnly = true,
            label = { Text(stringResource(labelRes)) },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
            modifier = Modifier.menuAnchor(ExposedDropdownMenuAnchorType.PrimaryNotEditable).fillMaxWidth(),
        )
        ExposedDropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            options.forEach { option ->
                DropdownMenuItem(
                    text = { Text(labelOf(option)) },
                    onClick = {
                        onSelect(option)
                        expanded = false
                    },
                )
            }
        }
    }
}

/**
 * Flexible numeric parser — accepts either `.` or `,` as decimal separator
 * so `4,5` and `4.5` both parse.
 * Returns null for empty or unparseable input.
 */
private fun String.parseFlexibleOrNull(): Double? {
    // Every comma becomes a dot, so "4,5" parses to 4.5, but "1,234.5" becomes "1.234.5" and
    // returns null.
    val trimmed = trim().replace(',', '.')
    // Blank or whitespace-only input returns null before parsing.
    if (trimmed.isEmpty()) return null
    return trimmed.toDoubleOrNull()
}
