/*
 * Sends a trimmed test push to one user, reports the outcome by snackbar, then clears the sending
 * flag.
 */
package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import alsarix.admin.network.AdminApi
import alsarix.admin.network.UserSummary

/** Sends the test push to the picked user, reporting both outcomes. */
private suspend fun sendPushTest(
    api: AdminApi,
    target: UserSummary,
    title: MutableState<String>,
    body: MutableState<String>,
    snackbar: SnackbarHostState,
    sentMessage: String,
    errorTemplate: String,
    sending: MutableState<Boolean>,
) {
    val outcome = runCatching {
        api.sendTestPush(target.id, title.value.trim(), body.value.trim())
    }
    // On failure, %1$s in the template becomes the exception message, or empty text when it has
    // none.
    outcome.exceptionOrNull()?.let { cause -> snackbar.showSnackbar((errorTemplate.replace("%1\$s", cause.message.orEmpty()))) }
    if (outcome.isSuccess) { snackbar.showSnackbar(sentMessage) }
    // Runs only after the snackbar is dismissed, since showSnackbar suspends until then.
    sending.value = false
}
