package alsarix.admin.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

// Sharing is not supported on desktop; the returned action does nothing.

@Composable
fun rememberFileSharer(): (bytes: ByteArray, mimeType: String, fileName: String) -> Unit =
    remember { { _, _, _ -> /* no-op */ } }
