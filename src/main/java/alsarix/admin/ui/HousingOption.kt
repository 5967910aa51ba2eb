/*
 * Defines the three housing choices, each pairing a fixed name string with a localized label
 * resource.
 */
package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.ration_housing_barn
import jalveza.composeapp.generated.resources.ration_housing_lowland
import jalveza.composeapp.generated.resources.ration_housing_mountain
import org.jetbrains.compose.resources.StringResource

/**
 * serverName is a constant string kept separate from labelRes, so the localized label can vary by
 * language without changing it.
 */
internal enum class HousingOption(val serverName: String, val labelRes: StringResource) {
    Barn("Barn", Res.string.ration_housing_barn),
    Lowland("Lowland", Res.string.ration_housing_lowland),
    Mountain("Mountain", Res.string.ration_housing_mountain)
}
