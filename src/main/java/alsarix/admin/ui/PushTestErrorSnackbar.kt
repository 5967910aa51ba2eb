package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState

/** Shows the error template with its placeholder filled by the failure message. */
internal suspend fun SnackbarHostState.showErrorSnackbar(errorTemplate: String, cause: Throwable) {
    // Only the literal "%1$s" is replaced, and a null message shows "unknown".
    showSnackbar(errorTemplate.replace("%1\$s", cause.message ?: "unknown"))
}

/** Shows a plain message. */
internal suspend fun SnackbarHostState.showMessageSnackbar(message: String) {
    showSnackbar(message)
}
