/*
 * Puts a new total cost on one daily cost row of a ration; success closes the edit, bumps the
 * reload counter and shows a message, and failure shows a mapped error or unknownErr.
 */
package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import alsarix.admin.network.GroupRationDailyCostDto
import alsarix.admin.network.GroupsApi
import alsarix.admin.network.UpdateDailyCostRequest

internal suspend fun updateRationDailyCost(
    api: GroupsApi,
    stableId: String,
    groupId: String,
    rationId: String,
    row: GroupRationDailyCostDto,
    newCost: Double,
    snackbar: SnackbarHostState,
    updatedMsg: String,
    editing: MutableState<GroupRationDailyCostDto?>,
    reloadKey: MutableState<Int>,
    unknownErr: String,
) {
    // Exceptions from the call go to onFailure instead of propagating.
    runCatching {
        api.updateRationDailyCost(
            stableId,
            groupId,
            rationId,
            row.id,
            UpdateDailyCostRequest(totalCost = newCost),
        )
    }
        .onSuccess {
            editing.value = null
            // Each success raises the counter by one, so its readers see a new value.
            reloadKey.value = reloadKey.value + 1
            snackbar.showSnackbar(updatedMsg)
        }
        .onFailure { e ->
            snackbar.showSnackbar(uiErrorOrThrow(e) ?: unknownErr)
        }
}
