/*
 * Shows a fixed message and suspends until the snackbar is dismissed.
 */
package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState

internal suspend fun showPlanAppliedSnackbar(snackbar: SnackbarHostState): Unit {
    snackbar.showSnackbar("Το σχέδιο εφαρμόστηκε.")
}
