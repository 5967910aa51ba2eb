package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.GroupDto

/** Exiting detail when nothing is selected or the viewport is not wide. */
internal suspend fun clearDetailMaximized(
    selected: GroupDto?,
    wide: Boolean,
    detailMaximized: MutableState<Boolean>,
) {
    // Only ever clears the flag; selecting a group on a wide viewport leaves it as it was, so
    // maximizing stays a user choice.
    if (selected == null || !wide) detailMaximized.value = false
}
