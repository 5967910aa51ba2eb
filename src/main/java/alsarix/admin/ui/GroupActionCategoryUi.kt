/*
 * Ties each group-action category the server sends to a localized label, an icon and a pair of
 * colors for display. Server strings are resolved through fromServer, which falls back to Other.
 * Because of that fallback, callers always get an entry, even for null or unknown names.
 */
package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.group_action_cat_antiparasitic
import jalveza.composeapp.generated.resources.group_action_cat_feeding
import jalveza.composeapp.generated.resources.group_action_cat_health_check
import jalveza.composeapp.generated.resources.group_action_cat_meat_withdrawal
import jalveza.composeapp.generated.resources.group_action_cat_milk_withdrawal
import jalveza.composeapp.generated.resources.group_action_cat_other
import jalveza.composeapp.generated.resources.group_action_cat_shearing
import jalveza.composeapp.generated.resources.group_action_cat_treatment
import jalveza.composeapp.generated.resources.group_action_cat_vaccination
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCut
import androidx.compose.material.icons.filled.Healing
import androidx.compose.material.icons.filled.HealthAndSafety
import androidx.compose.material.icons.filled.LocalDrink
import androidx.compose.material.icons.filled.MedicalServices
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.NoFood
import androidx.compose.material.icons.filled.Restaurant
import androidx.compose.material.icons.filled.Vaccines
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import org.jetbrains.compose.resources.StringResource

/**
 * serverName must equal the server's text exactly. Kotlin entry names can change freely as long as
 * serverName stays the same.
 */
enum class GroupActionCategoryUi(
    val serverName: String,
    val labelRes: StringResource,
    val icon: ImageVector,
    val container: Color,
    val onContainer: Color,
) {
    Treatment(
        "Treatment", Res.string.group_action_cat_treatment,
        Icons.Filled.MedicalServices, Color(0xFFFFCDD2), Color(0xFFB71C1C),
    ),
    Vaccination(
        "Vaccination", Res.string.group_action_cat_vaccination,
        Icons.Filled.Vaccines, Color(0xFFD1C4E9), Color(0xFF311B92),
    ),
    Antiparasitic(
        "Antiparasitic", Res.string.group_action_cat_antiparasitic,
        Icons.Filled.Healing, Color(0xFFB2DFDB), Color(0xFF004D40),
    ),
    Shearing(
        "Shearing", Res.string.group_action_cat_shearing,
        Icons.Filled.ContentCut, Color(0xFFFFE0B2), Color(0xFFE65100),
    ),
    HealthCheck(
        "HealthCheck", Res.string.group_action_cat_health_check,
        Icons.Filled.HealthAndSafety, Color(0xFFC8E6C9), Color(0xFF1B5E20),
    ),
    Feeding(
        "Feeding", Res.string.group_action_cat_feeding,
        Icons.Filled.Restaurant, Color(0xFFDCEDC8), Color(0xFF33691E),
    ),
    /**
     * Both withdrawal entries share the same strong red with white, unlike the pale pairs of the
     * other entries. They differ only by label and icon.
     */
    MeatWithdrawal(
        "MeatWithdrawal", Res.string.group_action_cat_meat_withdrawal,
        Icons.Filled.NoFood, Color(0xFFE53935), Color(0xFFFFFFFF),
    ),
    MilkWithdrawal(
        "MilkWithdrawal", Res.string.group_action_cat_milk_withdrawal,
        Icons.Filled.LocalDrink, Color(0xFFE53935), Color(0xFFFFFFFF),
    ),
    Other(
        "Other", Res.string.group_action_cat_other,
        Icons.Filled.MoreHoriz, Color(0xFFCFD8DC), Color(0xFF263238),
    );

    companion object {
        /**
         * Does a linear search comparing serverName with ==. For example, "Vaccination" gives
         * Vaccination, while "vaccination", null or an unlisted name gives Other. A category added
         * on the server therefore shows as Other until an entry is added here.
         */
        fun fromServer(name: String?): GroupActionCategoryUi =
            entries.firstOrNull { it.serverName == name } ?: Other
    }
}
