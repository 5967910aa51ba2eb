package alsarix.admin.ui

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

/**
 * Arms [repeating] the moment the button goes down, and disarms on
 * release.
 */
private suspend fun PressGestureScope.stepperPress(
    offset: Offset,
    repeating: MutableState<Boolean>,
) {
    repeating.value = true
    // tryAwaitRelease also returns on cancel, so repeating is disarmed whether the press ends or
    // is cancelled.
    tryAwaitRelease()
    repeating.value = false
}
