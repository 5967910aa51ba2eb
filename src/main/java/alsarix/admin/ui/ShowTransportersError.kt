/*
 * Shows an error's message in a snackbar, falling back to unknownErrorText when the message is
 * null.
 */
package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState

internal suspend fun showTransportersError(
    snackbar: SnackbarHostState,
    e: Throwable,
    unknownErrorText: String,
) {
    snackbar.showSnackbar(e.message ?: unknownErrorText)
}
