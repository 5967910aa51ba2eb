package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.entry_category_adult
import jalveza.composeapp.generated.resources.entry_category_eu
import jalveza.composeapp.generated.resources.entry_category_malformation
import jalveza.composeapp.generated.resources.entry_category_third
import jalveza.composeapp.generated.resources.entry_category_young
import org.jetbrains.compose.resources.StringResource

/** The 5 fixed entry categories. `serverName` is the value sent to and read from the server. */
enum class AnimalEntryCategory(val serverName: String, val labelRes: StringResource) {
    /**
     * serverName must match the server spelling exactly, since fromServer compares with plain
     * equality.
     */
    AdultOver6Months("AdultOver6Months", Res.string.entry_category_adult),
    YoungUnder6Months("YoungUnder6Months", Res.string.entry_category_young),
    FromEUMember("FromEUMember", Res.string.entry_category_eu),
    FromThirdCountry("FromThirdCountry", Res.string.entry_category_third),
    /**
     * Adding an entry here makes it selectable and parseable; removing one makes old server values
     * map to null.
     */
    EarMalformation("EarMalformation", Res.string.entry_category_malformation);

    /**
     * fromServer(null) returns null because no serverName equals null.
     */
    companion object {
        /** Maps the wire string back to the enum; null for an unknown value. */
        fun fromServer(name: String?): AnimalEntryCategory? =
            entries.firstOrNull { it.serverName == name }
    }
}
