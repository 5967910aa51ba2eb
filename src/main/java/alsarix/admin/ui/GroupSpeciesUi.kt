package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.group_species_goat
import jalveza.composeapp.generated.resources.group_species_sheep
import org.jetbrains.compose.resources.StringResource

/**
 * UI view of the server species value; [serverName] is the value the server uses.
 */
enum class GroupSpeciesUi(val serverName: String, val labelRes: StringResource) {
    /**
     * The serverName strings are matched exactly and case-sensitively against the server value.
     */
    Sheep("Sheep", Res.string.group_species_sheep),
    Goat("Goat", Res.string.group_species_goat);

    companion object {
        /**
         * Any unmatched name, including an empty string, maps to Sheep, so the result is never
         * null.
         */
        fun fromServer(name: String): GroupSpeciesUi =
            entries.firstOrNull { it.serverName == name } ?: Sheep
    }
}
