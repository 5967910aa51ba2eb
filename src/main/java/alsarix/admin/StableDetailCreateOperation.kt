/*
 * Sends a create-operation request for one stable, then updates shared UI state; the dialog flag
 * and refresh counter change only after the request returns without throwing.
 */
package alsarix.admin

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.CreateOperationRequest
import alsarix.admin.network.OperationsApi
import alsarix.admin.network.StableDto

suspend fun stableDetailCreateOperation(
    operationsApi: OperationsApi,
    stable: StableDto,
    req: CreateOperationRequest,
    snackbarHostState: SnackbarHostState,
    operationCreatedMsg: String,
    errorGeneric: String,
    showCreateDialog: MutableState<Boolean>,
    refreshKey: MutableState<Int>,
) {
    try {
        operationsApi.createAsActingUser(stable.id, req)
        showCreateDialog.value = false
        // Only the change matters: anything keyed on this counter sees a new value, e.g. 4 becomes
        // 5.
        refreshKey.value++
        snackbarHostState.showSnackbar(operationCreatedMsg)
    } catch (e: Exception) {
        snackbarHostState.showSnackbar(e.message ?: errorGeneric)
    }
}
