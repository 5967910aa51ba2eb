/*
 * Sends an edited operation for the acting user. On success it replaces the matching entry in the
 * shared list and the editing state with the server's copy. Any exception is shown in a snackbar
 * instead.
 */
package alsarix.admin

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import alsarix.admin.network.CreateOperationRequest
import alsarix.admin.network.OperationDto
import alsarix.admin.network.OperationsApi
import alsarix.admin.network.StableDto

internal suspend fun updateOperationAsActingUser(
    operationsApi: OperationsApi,
    stable: StableDto,
    current: OperationDto,
    req: CreateOperationRequest,
    snackbarHostState: SnackbarHostState,
    errorGeneric: String,
    operationsState: MutableState<List<OperationDto>>,
    editingOperationState: MutableState<OperationDto?>,
) {
    try {
        val updated =
            operationsApi.updateAsActingUser(
                stable.id,
                current.id,
                req,
            )
        // Only entries whose id equals the returned id are replaced, list order is kept, and if
        // none match the list is unchanged.
        operationsState.value =
            operationsState.value.map { op ->
                if (op.id == updated.id) updated else op
            }
        editingOperationState.value = updated
    } catch (e: Exception) {
        // Falls back to errorGeneric when the exception has no message.
        snackbarHostState.showSnackbar(e.message ?: errorGeneric)
    }
}
