/*
 * Copies a frame window into shared Compose state when run as a suspend block, so holders of that
 * state can reach the window.
 */
package alsarix.admin

import androidx.compose.runtime.MutableState
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.window.FrameWindowScope
import kotlinx.coroutines.CoroutineScope

class WindowRefSetter(
    private val windowRef: MutableState<ComposeWindow?>,
    private val thisWindow: FrameWindowScope
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope is unused; each call overwrites the state with the window's current value.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        windowRef.value = thisWindow.window
    }
}
