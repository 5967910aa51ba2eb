package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.GroupDto
import alsarix.admin.network.GroupsApi
import alsarix.admin.network.UpdateGroupRequest

/**
 * Saves a new default value for [group], reporting the outcome only
 * through [snackbar]. [onGroupChanged] pushes the updated group object
 * back to the caller's screen; the editor closes on success but stays
 * open on error. [savingDefault] is set while the request runs.
 */
suspend fun saveGroupDefault(
    api: GroupsApi,
    stableId: String,
    group: GroupDto,
    newValue: Double?,
    onGroupChanged: (GroupDto) -> Unit,
    snackbar: SnackbarHostState,
    showDefaultEditor: MutableState<Boolean>,
    savingDefault: MutableState<Boolean>,
    errorGeneric: String
) {
    // Set before the request so the UI can block a second save while this one runs; it is cleared
    // only after the snackbar has been dismissed.
    savingDefault.value = true
    // runCatching also catches CancellationException, so a cancelled save ends in the failure
    // branch instead of propagating.
    runCatching {
        api.update(
            stableId,
            group.id,
            UpdateGroupRequest(
                name = group.name,
                type = group.type,
                species = group.species,
                primaryRaceId = group.primaryRaceId,
                housing = group.housing,
                bodyConditionScore = group.bodyConditionScore,
                averageWeightKg = group.averageWeightKg,
                customDefaultMilkingLiters = newValue
            )
        )
    }.onSuccess { updated ->
        onGroupChanged(updated)
        // The editor closes only on success, so the value the user typed survives a failed save.
        showDefaultEditor.value = false
        snackbar.showSnackbar("Το default αποθηκεύτηκε.")
    }.onFailure { e ->
        snackbar.showSnackbar(e.message ?: errorGeneric)
    }
    // Runs on both outcomes, but after showSnackbar returns, which suspends until the snackbar is
    // dismissed.
    savingDefault.value = false
}
