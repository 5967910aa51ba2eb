package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.AdminStableDto
import alsarix.admin.network.StableDto
import alsarix.admin.network.StablesApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Opens [s] in the admin's stable editor: its row at once, the full stable as its owner sees it once loaded. */
internal fun openEditor(
    scope: CoroutineScope,
    editingAdmin: MutableState<AdminStableDto?>,
    editingFull: MutableState<StableDto?>,
    editingLoading: MutableState<Boolean>,
    stablesApi: StablesApi,
    snackbarHostState: SnackbarHostState,
    errorGeneric: String,
    s: AdminStableDto,
) {
    editingAdmin.value = s
    editingFull.value = null
    editingLoading.value = true
    scope.launch {
        try {
            editingFull.value = stablesApi.getAsAdmin(s.id, s.ownerUserId)
        } catch (e: Exception) {
            snackbarHostState.showSnackbar(e.message ?: errorGeneric)
        } finally {
            editingLoading.value = false
        }
    }
}
