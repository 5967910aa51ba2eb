package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.group_type_breeding_males
import jalveza.composeapp.generated.resources.group_type_fattening
import jalveza.composeapp.generated.resources.group_type_lambs_kids
import jalveza.composeapp.generated.resources.group_type_non_productive
import jalveza.composeapp.generated.resources.group_type_productive_mothers
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChildCare
import androidx.compose.material.icons.filled.Female
import androidx.compose.material.icons.filled.Male
import androidx.compose.material.icons.filled.Pets
import androidx.compose.material.icons.filled.Restaurant
import androidx.compose.ui.graphics.vector.ImageVector
import org.jetbrains.compose.resources.StringResource

/**
 * UI view of the server group type value; [serverName] is the value the server uses. The type
 * decides which phases a group may go through (see [GroupPhaseCatalogUi]).
 */
enum class GroupTypeUi(val serverName: String, val labelRes: StringResource, val icon: ImageVector) {
    ProductiveMothers("ProductiveMothers", Res.string.group_type_productive_mothers, Icons.Filled.Female),
    BreedingMales("BreedingMales", Res.string.group_type_breeding_males, Icons.Filled.Male),
    Fattening("Fattening", Res.string.group_type_fattening, Icons.Filled.Restaurant),
    LambsKids("LambsKids", Res.string.group_type_lambs_kids, Icons.Filled.ChildCare),
    NonProductive("NonProductive", Res.string.group_type_non_productive, Icons.Filled.Pets);

    companion object {
        /** A null or unknown server value maps to NonProductive, so the result is never null. */
        fun fromServer(name: String?): GroupTypeUi = entries.firstOrNull { it.serverName == name } ?: NonProductive
    }
}
