/*
 * Lists three removal destinations, each pairing a serverName string with a display label
 * resource.
 */
package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.removal_destination_domestic
import jalveza.composeapp.generated.resources.removal_destination_eu
import jalveza.composeapp.generated.resources.removal_destination_third_country

import org.jetbrains.compose.resources.StringResource

// ── Removal destination ─────────────────────────────────────────────────────

enum class RemovalDestination(val serverName: String, val labelRes: StringResource) {
    /**
     * Each serverName equals its constant's name, yet it is a separate field, so renaming a
     * constant leaves it unchanged.
     */
    Domestic("Domestic", Res.string.removal_destination_domestic),
    EuropeanUnion("EuropeanUnion", Res.string.removal_destination_eu),
    ThirdCountry("ThirdCountry", Res.string.removal_destination_third_country)
}
