package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.common_delete
import jalveza.composeapp.generated.resources.common_edit
import jalveza.composeapp.generated.resources.group_phase_none
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.HourglassEmpty
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import alsarix.admin.network.UpdateGroupRequest
import org.jetbrains.compose.resources.stringResource

// This file holds part of the group screen's helpers. It covers the edit and delete
// icons of a group card, the content of the current phase chip, and small read and
// write helpers for the state of the create-or-edit group dialog.

@Composable
private fun GroupCardEditIcon(cs: ColorScheme) {
    val s = stringResource(Res.string.common_edit)
    Icon(
        Icons.Filled.Edit,
        contentDescription = s,
        modifier = Modifier.size(20.dp),
        tint = cs.primary,
    )
}

@Composable
private fun GroupCardDeleteIcon(cs: ColorScheme) {
    // The delete icon takes the error color so it stands apart from the primary-tinted edit icon.
    val s = stringResource(Res.string.common_delete)
    Icon(
        Icons.Filled.Delete,
        contentDescription = s,
        modifier = Modifier.size(20.dp),
        tint = cs.error,
    )
}

@Composable
private fun CurrentPhaseChipContent(phase: GroupPhaseUi?, onContainer: Color) {
    Row(
        Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // Without a phase, an hourglass icon stands in. The icon has no content description
        // because the text beside it carries the meaning.
        Icon(
            phase?.icon ?: Icons.Filled.HourglassEmpty,
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = onContainer,
        )
        Spacer(Modifier.width(6.dp))
        // A null phase shows the "none" label rather than an empty chip.
        val label = if (phase != null) stringResource(phase.labelRes) else stringResource(Res.string.group_phase_none)
        Text(label, color = onContainer, style = MaterialTheme.typography.labelSmall)
    }
}

// Default no-op submit handler for the dialog.
private fun onGroupRequest(request: UpdateGroupRequest) {}

/**
 * These accessors read and write the state's value. A read made during composition subscribes the
 * caller to recomposition when that value changes.
 */
private var MutableState<String>.nameValue: String
    get() = this.value
    set(value) { this.value = value }
private var MutableState<GroupTypeUi>.typeValue: GroupTypeUi
    get() = this.value
    set(ui) { this.value = ui }
private var MutableState<GroupSpeciesUi>.speciesValue: GroupSpeciesUi
    get() = this.value
    set(ui) { this.value = ui }
/**
 * The animal count is kept as raw text.
 */
private var MutableState<String>.animalCountTextValue: String
    get() = this.value
    set(value) { this.value = value }
private var MutableState<Boolean>.submittingValue: Boolean
    get() = this.value
    set(value) { this.value = value }
/**
 * Dismissal is ignored while a submit is in flight, so the dialog stays open until the caller sets
 * the submitting state back to false.
 */
private fun dismissUnlessSubmitting(onDismiss: () -> Unit, submitting: MutableState<Boolean>) {
    if (!submitting.submittingValue) {
        onDismiss()
    }
}
