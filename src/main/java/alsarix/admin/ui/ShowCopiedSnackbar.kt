package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState

/** Show snackbar with the copy confirmation message. */
private suspend fun showCopiedSnackbar(
    snackbar: SnackbarHostState,
    copiedMsg: String,
) {
    // Suspends until the snackbar is dismissed or replaced.
    snackbar.showSnackbar(copiedMsg)
}
