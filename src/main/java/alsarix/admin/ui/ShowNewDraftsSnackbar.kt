package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState

/** Show snackbar with the number of newly created tag drafts. */
internal suspend fun showNewDraftsSnackbar(
    snackbar: SnackbarHostState,
    newDrafts: Map<String, TagOrderDraft>,
) {
    // Counts every entry in the given map, whatever state the drafts are in.
    snackbar.showSnackbar("Δημιουργήθηκαν ${newDrafts.size} παραγγελίες")
}
