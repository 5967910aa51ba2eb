package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.AdminApi
import alsarix.admin.network.AdminStableDto
import alsarix.admin.network.StableDto
import alsarix.admin.network.StablesApi

/**
 * Deletes [target] on behalf of its owner [ownerId], clears the edit state and refreshes the
 * stable list on success. Any failure is shown as a snackbar with the exception message, or
 * [errorGeneric] when there is none.
 */
suspend fun deleteStableAsAdmin(
    stablesApi: StablesApi,
    target: StableDto,
    ownerId: String,
    adminApi: AdminApi,
    snackbarHostState: SnackbarHostState,
    errorGeneric: String,
    editingAdmin: MutableState<AdminStableDto?>,
    editingFull: MutableState<StableDto?>,
    search: MutableState<String>,
    stables: MutableState<List<AdminStableDto>>,
) {
    // The delete has its own try so a failed delete returns before the edit state is cleared; the
    // stable then stays open for another attempt.
    try { stablesApi.deleteAsAdmin(target.id, ownerId) } catch (e: Exception) {
        snackbarHostState.showSnackbar(e.message ?: errorGeneric); return
    }
    // Past this point the stable is gone, so a failed refresh only shows a snackbar and the edit
    // state stays cleared.
    try {
        editingAdmin.value = null
        editingFull.value = null
        stables.value = adminApi.listAllStables(search.value.takeIf { it.isNotBlank() }).items
    } catch (e: Exception) { snackbarHostState.showSnackbar(e.message ?: errorGeneric) }
}
