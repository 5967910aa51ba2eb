package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import alsarix.admin.network.AdminReferenceApi
import alsarix.admin.network.TransporterAdminDto

/**
 * Удаление транспортной фирмы: при успехе закрывает диалог, перезагружает список и показывает
 * [deletedMsg]; при ошибке показывает её текст (или [unknownErr]) и закрывает диалог.
 */
internal suspend fun deleteTransporter(
    api: AdminReferenceApi,
    current: TransporterAdminDto,
    snackbar: SnackbarHostState,
    deletedMsg: String,
    toDelete: MutableState<TransporterAdminDto?>,
    reloadKey: MutableState<Int>,
    unknownErr: String,
) {
    runCatching {
        api.deleteTransporter(current.id)
    }
        .onSuccess {
            // Clear the dialog and bump the reload key before showing the snackbar, because
            // showSnackbar suspends until the snackbar is dismissed.
            toDelete.value = null
            reloadKey.value++
            snackbar.showSnackbar(deletedMsg)
        }
        .onFailure { e ->
            val detail = e.message ?: unknownErr
            // showSnackbar suspends until dismissed, so on failure the dialog stays open while the
            // error is shown and closes afterwards.
            snackbar.showSnackbar(detail)
            toDelete.value = null
        }
}
