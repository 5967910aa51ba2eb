package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.AdminReferenceApi
import alsarix.admin.network.MedicineAdminDto

/**
 * Lógica del flujo "Eliminar medicamento" en admin.
 * - Éxito: cierra diálogo (limpia toDelete), refresca lista (incremento reloadKey) y muestra deletedMsg.
 * - Error: muestra snackbar con mensaje de backend (o unknownErr) y cierra diálogo.
 */
internal suspend fun deleteMedicineAction(
    api: AdminReferenceApi,
    current: MedicineAdminDto,
    snackbar: SnackbarHostState,
    deletedMsg: String,
    toDelete: MutableState<MedicineAdminDto?>,
    reloadKey: MutableState<Int>,
    unknownErr: String,
) {
    // runCatching also catches CancellationException, so a cancelled delete lands in onFailure and
    // shows a snackbar.
    runCatching { api.deleteMedicine(current.id) }
        .onSuccess {
            // Dialog is cleared before showSnackbar, because showSnackbar suspends until the
            // snackbar is dismissed.
            toDelete.value = null
            reloadKey.value = reloadKey.value + 1
            snackbar.showSnackbar(deletedMsg)
        }
        .onFailure { e ->
            val msg = e.message ?: unknownErr
            // On failure the dialog stays open until the snackbar is dismissed, and the list is
            // not reloaded.
            snackbar.showSnackbar(msg)
            toDelete.value = null
        }
}
