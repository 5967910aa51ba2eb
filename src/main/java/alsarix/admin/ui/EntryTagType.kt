/*
 * Pairs each tag type with the name it has on the wire and a string resource for its label, and
 * turns a server name back into an enum value.
 */
package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.entry_tag_type_electronic_ball
import jalveza.composeapp.generated.resources.entry_tag_type_electronic_ear
import jalveza.composeapp.generated.resources.entry_tag_type_old
import org.jetbrains.compose.resources.StringResource

/**
 * Tag-type enum. Wire form is the enum name: `OldEar`, `ElectronicEar`,
 * `ElectronicBall`.
 */
enum class EntryTagType(val serverName: String, val labelRes: StringResource) {
    OldEar("OldEar", Res.string.entry_tag_type_old),
    ElectronicEar("ElectronicEar", Res.string.entry_tag_type_electronic_ear),
    ElectronicBall("ElectronicBall", Res.string.entry_tag_type_electronic_ball);

    companion object {
        /**
         * Matching is exact and case-sensitive, so a null, unknown or differently cased name such
         * as "oldear" returns null instead of throwing.
         */
        fun fromServer(name: String?): EntryTagType? =
            entries.firstOrNull { it.serverName == name }
    }
}
