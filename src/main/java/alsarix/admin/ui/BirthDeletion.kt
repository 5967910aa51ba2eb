package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.BirthRegistrationApi
import alsarix.admin.network.BirthRegistrationSummaryDto

/**
 * Deletes a birth registration and bumps [refreshKey], whether or not the deletion succeeded.
 */
internal suspend fun deleteBirth(
    regApi: BirthRegistrationApi,
    stableId: String,
    dto: BirthRegistrationSummaryDto,
    refreshKey: MutableState<Int>,
    snackbar: SnackbarHostState,
) {
    // A failed deletion is shown; the refresh below still runs and reloads the list.
    runCatching { regApi.delete(stableId, dto.id) }
        .onFailure { snackbar.showSnackbar(it.uiErrorOrThrow() ?: "Αποτυχία διαγραφής καταγραφής γεννήσεων.") }
    // Bumping the key signals a reload even when the delete threw.
    refreshKey.value = refreshKey.value + 1
}
