package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.GroupDto
import alsarix.admin.network.GroupsApi
import alsarix.admin.network.SetAnimalCountRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Commits the count edit: persists via the API, and on success updates shared state +
 *  closes the dialog + bumps the list refresh + snackbars. On failure surfaces the error.
 *  Always clears `saving`. `errorGeneric` is the fallback when the failure carries no message. */
internal suspend fun saveAnimalCount(
    scope: CoroutineScope,
    api: GroupsApi,
    stableId: String,
    group: GroupDto,
    newCount: Int,
    changeDate: String,
    note: String,
    mf: StepMoneyFlowUi,
    amount: Double?,
    onGroupChanged: (GroupDto) -> Unit,
    snackbar: SnackbarHostState,
    saving: MutableState<Boolean>,
    showSetDialog: MutableState<Boolean>,
    saveError: MutableState<String?>,
    refreshKey: MutableState<Int>,
    errorGeneric: String,
) {
    // The function returns as soon as the coroutine is launched, so callers cannot await the save;
    // all results arrive through the passed states and callbacks.
    scope.launch {
        // runCatching also catches CancellationException, so a cancelled scope lands in onFailure
        // instead of propagating.
        runCatching {
            api.setAnimalCount(
                stableId, group.id,
                SetAnimalCountRequest(
                    newCount = newCount,
                    changeDate = changeDate,
                    reason = note,
                    // The amount is only sent when a money flow is chosen.
                    moneyFlow = mf.serverName,
                    moneyFlowAmount = if (mf == StepMoneyFlowUi.None) null else amount,
                ),
            )
        }.onSuccess { updated ->
            saving.value = false
            // Closing the dialog and clearing the error before onGroupChanged means the dialog
            // never reopens showing a stale error.
            showSetDialog.value = false
            saveError.value = null
            onGroupChanged(updated)
            // Incrementing changes the key value, which is what makes keyed list loads run again
            // even when the group itself is unchanged.
            refreshKey.value++
            snackbar.showSnackbar("Το πλήθος ενημερώθηκε.")
        }.onFailure { e ->
            saving.value = false
            // saving is already reset, so the dialog stays open with the message and can be
            // retried.
            saveError.value = e.message ?: errorGeneric
        }
    }
}
