package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.AdminApi
import alsarix.admin.network.AdminStableDto
import alsarix.admin.network.StableDto
import alsarix.admin.network.StablesApi
import alsarix.admin.network.UpdateStableRequest

/**
 * Saves [req] to [target] on behalf of its owner [ownerId] and refreshes both the full stable and
 * the stable list on success. Exceptions are not propagated; they are shown as a snackbar with the
 * exception message, or [errorGeneric] when there is none.
 */
suspend fun saveStableAsAdmin(
    stablesApi: StablesApi,
    target: StableDto,
    ownerId: String,
    req: UpdateStableRequest,
    adminApi: AdminApi,
    snackbarHostState: SnackbarHostState,
    errorGeneric: String,
    editingFull: MutableState<StableDto?>,
    search: MutableState<String>,
    stables: MutableState<List<AdminStableDto>>,
) {
    // A failed update returns here, leaving the edited stable and list untouched so the form keeps
    // its values.
    try { stablesApi.updateAsAdmin(target.id, ownerId, req) } catch (e: Exception) {
        snackbarHostState.showSnackbar(e.message ?: errorGeneric); return
    }
    try {
        // The stable is reloaded from the server rather than built from req, so the form shows
        // what was actually stored; a failure here leaves the old copy shown.
        editingFull.value = stablesApi.getAsAdmin(target.id, ownerId)
        stables.value = adminApi.listAllStables(search.value.takeIf { it.isNotBlank() }).items
    } catch (e: Exception) { snackbarHostState.showSnackbar(e.message ?: errorGeneric) }
}
