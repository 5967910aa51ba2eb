package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState

/** Shows the error template with its placeholder filled by the failure message. */
private suspend fun showPushTestError(snackbar: SnackbarHostState, errorTemplate: String, cause: Throwable) {
    // Only the literal "%1$s" is replaced, and a null message shows "unknown".
    snackbar.showSnackbar(errorTemplate.replace("%1\$s", cause.message ?: "unknown"))
}
