package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.tagging_status_canceled
import jalveza.composeapp.generated.resources.tagging_status_completed
import jalveza.composeapp.generated.resources.tagging_status_pending
import jalveza.composeapp.generated.resources.tagging_status_submitted
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.HourglassEmpty
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.ui.graphics.vector.ImageVector
import org.jetbrains.compose.resources.StringResource

/** A variation's status: Pending -> Submitted -> Completed, or Canceled. */
enum class VariationStatus(val serverName: String, val labelRes: StringResource, val icon: ImageVector) {
    Pending("Pending", Res.string.tagging_status_pending, Icons.Filled.HourglassEmpty),
    Submitted("Submitted", Res.string.tagging_status_submitted, Icons.AutoMirrored.Filled.Send),
    Completed("Completed", Res.string.tagging_status_completed, Icons.Filled.CheckCircle),
    Canceled("Canceled", Res.string.tagging_status_canceled, Icons.Filled.Cancel);

    companion object {
        /** An unknown status reads as Pending. */
        fun fromServer(name: String): VariationStatus = entries.firstOrNull { it.serverName == name } ?: Pending
    }
}
