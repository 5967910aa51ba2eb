/*
 * Maps status strings from the server to a display label resource and icon, with fromServer
 * resolving a raw string to one of the four entries.
 */
package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.tagging_status_canceled
import jalveza.composeapp.generated.resources.tagging_status_completed
import jalveza.composeapp.generated.resources.tagging_status_pending
import jalveza.composeapp.generated.resources.tagging_status_submitted

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.HourglassEmpty
import androidx.compose.ui.graphics.vector.ImageVector

import org.jetbrains.compose.resources.StringResource

/**
 * User-facing label for each TagApplicationStatus.
 *
 * [serverName] is the value used by the server; unknown values map to [Pending].
 */
enum class TagApplicationStatusUi(
    val serverName: String,
    val labelRes: StringResource,
    val icon: ImageVector
) {
    /**
     * Pending doubles as the fallback in fromServer, so its label and icon also cover every
     * unmatched server string.
     */
    Pending("Pending", Res.string.tagging_status_pending, Icons.Filled.HourglassEmpty),
    Submitted("Submitted", Res.string.tagging_status_submitted, Icons.AutoMirrored.Filled.Send),
    Completed("Completed", Res.string.tagging_status_completed, Icons.Filled.CheckCircle),
    Canceled("Canceled", Res.string.tagging_status_canceled, Icons.Filled.Cancel);

    companion object {
        /**
         * Linear scan over the entries using case-sensitive equality; for example "completed"
         * finds no match and yields Pending, while "Completed" yields Completed.
         */
        fun fromServer(name: String): TagApplicationStatusUi =
            entries.firstOrNull { it.serverName == name } ?: Pending
    }
}
