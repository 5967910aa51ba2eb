package alsarix.admin

import androidx.compose.runtime.Composable

/**
 * Both parameters are ignored, and onBack is never called on desktop.
 */
@Composable
fun PlatformBackHandler(enabled: Boolean, onBack: () -> Unit) {
    // Desktop windowing doesn't intercept back, so this is a no-op.
}
