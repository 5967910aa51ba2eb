/*
 * Shows the throwable's message, or unknownErr when it has none, and suspends until the snackbar
 * is dismissed.
 */
package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState

internal suspend fun showErrorSnackbar(snackbar: SnackbarHostState, err: Throwable, unknownErr: String) {
    val message = err.message ?: unknownErr
    snackbar.showSnackbar(message)
}
