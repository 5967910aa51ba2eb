/*
 * Transfers a stable to a new owner, reloads the list under the current search, then refreshes the
 * editor state from that list; any exception stops the sequence and becomes a snackbar.
 */
package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.AdminApi
import alsarix.admin.network.AdminStableDto
import alsarix.admin.network.StableDto
import alsarix.admin.network.StablesApi

internal suspend fun transferOwnership(
    adminApi: AdminApi,
    target: StableDto,
    newOwnerId: String,
    snackbarHostState: SnackbarHostState,
    errorGeneric: String,
    search: MutableState<String>,
    stables: MutableState<List<AdminStableDto>>,
    editingAdmin: MutableState<AdminStableDto?>,
    stablesApi: StablesApi,
    editingFull: MutableState<StableDto?>
) {
    try {
        adminApi.transferStableOwnership(target.id, newOwnerId)
        val s = search.value.ifBlank { null }
        stables.value = adminApi.listAllStables(s).items
        // A stable missing from the filtered list leaves editingAdmin null, which also sets
        // editingFull to null.
        editingAdmin.value = stables.value.firstOrNull { it.id == target.id }
        // getAsAdmin takes the owner id from the reloaded row.
        editingFull.value = editingAdmin.value?.let { a -> stablesApi.getAsAdmin(a.id, a.ownerUserId) }
    } catch (e: Exception) {
        snackbarHostState.showSnackbar(e.message ?: errorGeneric)
    }
}
