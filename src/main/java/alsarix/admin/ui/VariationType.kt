package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.variation_type_addition
import jalveza.composeapp.generated.resources.variation_type_handover
import jalveza.composeapp.generated.resources.variation_type_removal
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.outlined.RemoveCircleOutline
import androidx.compose.ui.graphics.vector.ImageVector
import org.jetbrains.compose.resources.StringResource

/** The three kinds of variation; serverName is the `type` the server sends and filters on. */
enum class VariationType(val serverName: String, val labelRes: StringResource, val icon: ImageVector) {
    Addition("Addition", Res.string.variation_type_addition, Icons.Filled.Add),
    Removal("Removal", Res.string.variation_type_removal, Icons.Outlined.RemoveCircleOutline),
    Handover("Handover", Res.string.variation_type_handover, Icons.Filled.SwapHoriz);

    companion object {
        fun fromServer(name: String?): VariationType? = entries.firstOrNull { it.serverName == name }
    }
}
