package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.tag_type_electronic_ball
import jalveza.composeapp.generated.resources.tag_type_electronic_ear
import org.jetbrains.compose.resources.StringResource

/**
 * Electronic tag types the admin can select, with their server name and display label.
 */
enum class ElectronicTagTypeUi(val serverName: String, val labelRes: StringResource) {
    /**
     * The first entry in this list is also the fallback used by [fromServer].
     */
    ElectronicEar("ElectronicEar", Res.string.tag_type_electronic_ear),
    ElectronicBall("ElectronicBall", Res.string.tag_type_electronic_ball);

    /**
     * The lookup is an exact, case-sensitive match on [serverName], so "electronicear" also falls
     * back to [ElectronicEar].
     */
    companion object {
        /** Unknown or null names fall back to [ElectronicEar]. */
        fun fromServer(name: String?): ElectronicTagTypeUi =
            entries.firstOrNull { it.serverName == name } ?: ElectronicEar
    }
}
