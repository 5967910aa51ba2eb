package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.action_cancel
import jalveza.composeapp.generated.resources.action_save
import jalveza.composeapp.generated.resources.group_dialog_title_create
import jalveza.composeapp.generated.resources.group_dialog_title_edit
import jalveza.composeapp.generated.resources.group_field_animal_count
import jalveza.composeapp.generated.resources.group_field_name
import jalveza.composeapp.generated.resources.group_field_species
import jalveza.composeapp.generated.resources.group_field_type
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import alsarix.admin.network.CreateGroupRequest
import alsarix.admin.network.UpdateGroupRequest
import org.jetbrains.compose.resources.stringResource

/**
 * One dialog serves both modes: a null existingGroup means create and calls onSubmit, otherwise it
 * edits and calls onSubmitUpdate.
 */
@Composable
private fun CreateOrEditGroupDialog(
    existingGroup: HerdGroup?,
    onSubmit: (CreateGroupRequest) -> Unit,
    onSubmitUpdate: (UpdateGroupRequest) -> Unit,
    onDismiss: () -> Unit,
) {
    // Set on the first save click and never cleared here, so save and cancel stay disabled and a
    // second request can't go out while the caller handles the first.
    var submitting by remember { mutableStateOf(false) }
    val isEdit = existingGroup != null
    val title = stringResource(if (isEdit) Res.string.group_dialog_title_edit else Res.string.group_dialog_title_create)
    val name = remember { mutableStateOf(existingGroup?.name ?: "") }
    // The state is remembered without a key, so it reads existingGroup only on first composition.
    // A server type with no matching entry falls back to Females.
    val type = remember {
        mutableStateOf(
            existingGroup?.type?.let { raw -> GroupTypeUi.entries.find { it.serverName == raw } } ?: GroupTypeUi.Females
        )
    }
    // An unknown server species falls back to Bison in the same way.
    val species = remember {
        mutableStateOf(
            existingGroup?.species?.let { raw -> GroupSpeciesUi.entries.find { it.serverName == raw } } ?: GroupSpeciesUi.Bison
        )
    }
    // The animal-count field is shown only when creating; initialCount stays null until the text parses as a number.
    val animalCountText = remember { mutableStateOf("") }
    // Null for blank text, non-digits, or values outside Int range such as "3000000000". Signed
    // text like "-3" and "0" still parse.
    val initialCount = animalCountText.value.toIntOrNull()

    // Values for fields the dialog does not expose.
    val existingHousing: String? = null
    // These fixed values go into both the create and the update request, whatever existingGroup
    // holds.
    val existingBcs = 1.6
    val existingAvgWeight: Double? = null
    val existingDefaultMilk: Double? = null

    // Edits skip the count check because the count field is hidden in edit mode.
    val canSubmit = name.value.isNotBlank() && (isEdit || initialCount != null) && !submitting

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 560.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                OutlinedTextField(
                    value = name.value,
                    onValueChange = { name.value = it },
                    label = { Text(stringResource(Res.string.group_field_name)) },
                    isError = name.value.isBlank(),
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )

                EnumDropdown(
                    labelRes = Res.string.group_field_type,
                    options = GroupTypeUi.entries,
                    selected = type.value,
                    labelOf = { option -> stringResource(option.labelRes) },
                    onSelect = { option -> type.value = option },
                )

                EnumDropdown(
                    labelRes = Res.string.group_field_species,
                    options = GroupSpeciesUi.entries,
                    selected = species.value,
                    labelOf = { option -> stringResource(option.labelRes) },
                    onSelect = { option -> species.value = option },
                )

                if (!isEdit) {
                    OutlinedTextField(
                        value = animalCountText.value,
                        onValueChange = { animalCountText.value = it },
                        label = { Text(stringResource(Res.string.group_field_animal_count)) },
                        isError = initialCount == null,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }

            }
        },
        confirmButton = {
            TextButton(
                onClick = {
                    submitting = true
                    if (isEdit) {
                        onSubmitUpdate(
                            UpdateGroupRequest(
                                name = name.value.trim(),
                                type = type.value.serverName,
                                species = species.value.serverName,
                                imagePath = null,
                                housing = existingHousing,
                                defaultBCS = existingBcs,
                                defaultWeight = existingAvgWeight,
                                defaultMilkAmount = existingDefaultMilk,
                            )
                        )
                    } else {
                        onSubmit(
                            CreateGroupRequest(
                                name = name.value.trim(),
                                type = type.value.serverName,
                                species = species.value.serverName,
                                imagePath = null,
                                housing = existingHousing,
                                defaultBCS = existingBcs,
                                initialCount = initialCount!!,
                                defaultWeight = existingAvgWeight,
                                defaultMilkAmount = existingDefaultMilk,
                            )
                        )
                    }
                },
                enabled = canSubmit,
            ) { Text(stringResource(Res.string.action_save)) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, enabled = !submitting) {
                Text(stringResource(Res.string.action_cancel))
            }
        },
    )
}
