/*
 * Maps the server's housing string to a UI value with a label resource, falling back to Barn for
 * input it does not recognise.
 */
package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.group_housing_barn
import jalveza.composeapp.generated.resources.group_housing_lowland
import jalveza.composeapp.generated.resources.group_housing_mountain
import org.jetbrains.compose.resources.StringResource

/**
 * UI view of the server housing value; [serverName] is the value the server uses.
 */
enum class GroupHousingUi(val serverName: String, val labelRes: StringResource) {
    Barn("Barn", Res.string.group_housing_barn),
    Lowland("Lowland", Res.string.group_housing_lowland),
    Mountain("Mountain", Res.string.group_housing_mountain);

    companion object {
        /**
         * Matching is exact and case-sensitive: "Mountain" gives Mountain, while "mountain" or
         * "Hill" gives Barn.
         */
        fun fromServer(name: String): GroupHousingUi =
            entries.firstOrNull { it.serverName == name } ?: Barn
    }
}
