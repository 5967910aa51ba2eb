/*
 * Lists three origin regions, each holding only the Res key for its label, so the shown text comes
 * from the string resources.
 */
package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.addition_origin_domestic
import jalveza.composeapp.generated.resources.addition_origin_eu
import jalveza.composeapp.generated.resources.addition_origin_third_country
import org.jetbrains.compose.resources.StringResource

// Region an added animal originates from, with its label resource.
internal enum class OriginRegion(val labelRes: StringResource) {
    /**
     * Declared first, so Domestic has ordinal 0 in entries.
     */
    Domestic(Res.string.addition_origin_domestic),
    EuropeanUnion(Res.string.addition_origin_eu),
    ThirdCountry(Res.string.addition_origin_third_country),
}
