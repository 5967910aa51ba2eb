/*
 * Downloads one variation's template bytes for a stable and passes them to the caller's save
 * callback, showing any failure in a snackbar instead of throwing.
 */
package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import alsarix.admin.network.VariationApi
import alsarix.admin.network.VariationDto

internal suspend fun downloadAndSaveTemplate(
    api: VariationApi,
    stableId: String,
    variation: VariationDto,
    saveTemplate: (ByteArray, String) -> Unit,
    templateFileName: String,
    snackbarHostState: SnackbarHostState,
    unknownErr: String,
) {
    try {
        val bytes = api.downloadTemplate(stableId, variation.id)
        // The save callback runs only after the full download returns, and an exception it throws
        // is reported the same way.
        saveTemplate(bytes, templateFileName)
    } catch (t: Throwable) {
        showErrorSnackbar(snackbarHostState, t, unknownErr)
    }
}
