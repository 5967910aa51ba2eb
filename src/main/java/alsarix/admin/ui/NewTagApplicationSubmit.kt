/*
 * Runs onCreate for opId, shows the failure's mapped message or genericError when the mapping
 * gives null, and resets submitting in every outcome.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState

internal suspend fun newTagApplicationSubmit(
    onCreate: suspend (opId: String) -> Unit,
    opId: String,
    genericError: String,
    error: MutableState<String?>,
    submitting: MutableState<Boolean>,
) {
    try {
        onCreate(opId)
    } catch (e: Throwable) {
        val msg = uiErrorOrThrow(e)
        error.value = msg ?: genericError
    } finally {
        submitting.value = false
    }
}
