package alsarix.admin

/**
 * Creates an operation for the stable; only on success does it close the dialog and bump the
 * refresh key, so a failed request leaves the dialog open.
 */
suspend fun stableDetailCreateOperation(
    operationsApi: alsarix.admin.network.OperationsApi,
    stable: alsarix.admin.network.StableDto,
    req: alsarix.admin.network.CreateOperationRequest,
    snackbarHostState: androidx.compose.material3.SnackbarHostState,
    operationCreatedMsg: String,
    errorGeneric: String,
    showCreateDialog: androidx.compose.runtime.MutableState<Boolean>,
    refreshKey: androidx.compose.runtime.MutableState<Int>,
) {
    try {
        operationsApi.createAsActingUser(stable.id, req)
        showCreateDialog.value = false
        refreshKey.value++
        snackbarHostState.showSnackbar(operationCreatedMsg)
    } catch (e: Exception) {
        // An exception without a message falls back to the generic error text.
        snackbarHostState.showSnackbar(e.message ?: errorGeneric)
    }
}
