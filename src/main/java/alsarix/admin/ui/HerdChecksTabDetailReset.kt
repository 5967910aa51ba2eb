package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Leaves maximized detail mode when nothing is selected or the layout is not wide.
suspend fun CoroutineScope.resetDetailMaximized(
    wide: Boolean,
    selectedId: MutableState<String?>,
    detailMaximized: MutableState<Boolean>,
) {
    // Only ever clears the flag; it never turns maximized mode on, so a wide layout with a
    // selection keeps whatever the user chose.
    when {
        selectedId.readSelectedId() == null || !wide -> detailMaximized.setDetailMaximized(false)
    }
}
