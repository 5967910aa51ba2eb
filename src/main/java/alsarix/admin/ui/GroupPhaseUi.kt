/*
 * Maps each server phase string to what the UI shows for it: a label resource, a description
 * resource, an icon, and a container and onContainer colour pair. Entries run in the same order as
 * the phase lists in GroupPhaseCatalogUi.allowedPhases, one group type after another, so entries
 * and ordinals follow each workflow. fromServer turns a server string back into an entry.
 * supportsMilkingFlag depends only on which entry it is called on. Unlike the housing and species
 * lookups, fromServer has no fallback entry and returns null.
 */
package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.group_phase_desc_dry_period
import jalveza.composeapp.generated.resources.group_phase_desc_fattening
import jalveza.composeapp.generated.resources.group_phase_desc_growth
import jalveza.composeapp.generated.resources.group_phase_desc_lambs_ready_for_slaughter
import jalveza.composeapp.generated.resources.group_phase_desc_lambs_weaning
import jalveza.composeapp.generated.resources.group_phase_desc_mating
import jalveza.composeapp.generated.resources.group_phase_desc_mothers_lactation
import jalveza.composeapp.generated.resources.group_phase_desc_pregnancy
import jalveza.composeapp.generated.resources.group_phase_desc_rams_active_mating
import jalveza.composeapp.generated.resources.group_phase_desc_rams_mating_prep
import jalveza.composeapp.generated.resources.group_phase_desc_rams_rest
import jalveza.composeapp.generated.resources.group_phase_desc_replacement_first_mating
import jalveza.composeapp.generated.resources.group_phase_desc_replacement_integration
import jalveza.composeapp.generated.resources.group_phase_dry_period
import jalveza.composeapp.generated.resources.group_phase_fattening
import jalveza.composeapp.generated.resources.group_phase_growth
import jalveza.composeapp.generated.resources.group_phase_lambs_ready_for_slaughter
import jalveza.composeapp.generated.resources.group_phase_lambs_weaning
import jalveza.composeapp.generated.resources.group_phase_mating
import jalveza.composeapp.generated.resources.group_phase_mothers_lactation
import jalveza.composeapp.generated.resources.group_phase_pregnancy
import jalveza.composeapp.generated.resources.group_phase_rams_active_mating
import jalveza.composeapp.generated.resources.group_phase_rams_mating_prep
import jalveza.composeapp.generated.resources.group_phase_rams_rest
import jalveza.composeapp.generated.resources.group_phase_replacement_first_mating
import jalveza.composeapp.generated.resources.group_phase_replacement_integration
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bedtime
import androidx.compose.material.icons.filled.Fastfood
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.HourglassEmpty
import androidx.compose.material.icons.filled.IntegrationInstructions
import androidx.compose.material.icons.filled.Male
import androidx.compose.material.icons.filled.Nightlight
import androidx.compose.material.icons.filled.PregnantWoman
import androidx.compose.material.icons.filled.Sell
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.TrendingUp
import androidx.compose.material.icons.filled.WaterDrop
import androidx.compose.material.icons.filled.WbSunny
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import org.jetbrains.compose.resources.StringResource

/**
 * UI view of the server group phase value. Grouped by the [GroupTypeUi] that
 * allows each phase; [serverName] is the value the server uses.
 */
enum class GroupPhaseUi(
    val serverName: String,
    val labelRes: StringResource,
    val descriptionRes: StringResource,
    val icon: ImageVector,
    val container: Color,
    val onContainer: Color,
) {
    // Mothers ----------------------------------------------------------------
    MothersMating(
        serverName = "MothersMating",
        labelRes = Res.string.group_phase_mating,
        descriptionRes = Res.string.group_phase_desc_mating,
        icon = Icons.Filled.Favorite,
        container = Color(0xFFFCE4EC),
        onContainer = Color(0xFF880E4F),
    ),
    /**
     * Every entry spells out its serverName, so renaming a constant leaves the server value
     * unchanged. Editing a serverName string means fromServer no longer matches the old value.
     */
    MothersPregnancy(
        serverName = "MothersPregnancy",
        labelRes = Res.string.group_phase_pregnancy,
        descriptionRes = Res.string.group_phase_desc_pregnancy,
        icon = Icons.Filled.PregnantWoman,
        container = Color(0xFFF8BBD0),
        onContainer = Color(0xFF6A1B4D),
    ),
    /**
     * This entry's label key carries a mothers_ prefix, while the mating, pregnancy and dry
     * entries use unprefixed keys.
     */
    MothersLactation(
        serverName = "MothersLactation",
        labelRes = Res.string.group_phase_mothers_lactation,
        descriptionRes = Res.string.group_phase_desc_mothers_lactation,
        icon = Icons.Filled.WaterDrop,
        container = Color(0xFFCFD8DC),
        onContainer = Color(0xFF263238),
    ),
    /**
     * MothersLactation and MothersDry share the same onContainer value and differ only in
     * container colour.
     */
    MothersDry(
        serverName = "MothersDry",
        labelRes = Res.string.group_phase_dry_period,
        descriptionRes = Res.string.group_phase_desc_dry_period,
        icon = Icons.Filled.Bedtime,
        container = Color(0xFFB0BEC5),
        onContainer = Color(0xFF263238),
    ),

    // Breeding males ---------------------------------------------------------
    RamsRest(
        serverName = "RamsRest",
        labelRes = Res.string.group_phase_rams_rest,
        descriptionRes = Res.string.group_phase_desc_rams_rest,
        icon = Icons.Filled.Nightlight,
        container = Color(0xFFE1F5FE),
        onContainer = Color(0xFF01579B),
    ),
    /**
     * RamsMatingPrep and LambsWeaning use the same onContainer value.
     */
    RamsMatingPrep(
        serverName = "RamsMatingPrep",
        labelRes = Res.string.group_phase_rams_mating_prep,
        descriptionRes = Res.string.group_phase_desc_rams_mating_prep,
        icon = Icons.Filled.WbSunny,
        container = Color(0xFFFFF59D),
        onContainer = Color(0xFFF57F17),
    ),
    /**
     * The length of this phase is not kept here. Its default of 45 days lives in
     * GroupPhaseCatalogUi.defaultDurationDays, and this enum carries display data only.
     */
    RamsActiveMating(
        serverName = "RamsActiveMating",
        labelRes = Res.string.group_phase_rams_active_mating,
        descriptionRes = Res.string.group_phase_desc_rams_active_mating,
        icon = Icons.Filled.Male,
        container = Color(0xFFB3E5FC),
        onContainer = Color(0xFF0277BD),
    ),

    // Lambs ------------------------------------------------------------------
    LambsWeaning(
        serverName = "LambsWeaning",
        labelRes = Res.string.group_phase_lambs_weaning,
        descriptionRes = Res.string.group_phase_desc_lambs_weaning,
        icon = Icons.Filled.HourglassEmpty,
        container = Color(0xFFFFF9C4),
        onContainer = Color(0xFFF57F17),
    ),
    /**
     * The label key is the unprefixed group_phase_fattening rather than a lambs_ key like its
     * neighbours', so resource renames must follow the key named here.
     */
    LambsFattening(
        serverName = "LambsFattening",
        labelRes = Res.string.group_phase_fattening,
        descriptionRes = Res.string.group_phase_desc_fattening,
        icon = Icons.Filled.Fastfood,
        container = Color(0xFFDCEDC8),
        onContainer = Color(0xFF33691E),
    ),
    /**
     * This is the last Fattening phase in the catalog, and GroupPhaseCatalogUi.defaultDuration
     * returns 0 for it.
     */
    LambsReadyForSlaughter(
        serverName = "LambsReadyForSlaughter",
        labelRes = Res.string.group_phase_lambs_ready_for_slaughter,
        descriptionRes = Res.string.group_phase_desc_lambs_ready_for_slaughter,
        icon = Icons.Filled.Sell,
        container = Color(0xFFFFE0B2),
        onContainer = Color(0xFFE65100),
    ),

    // Replacements -----------------------------------------------------------
    ReplacementGrowth(
        serverName = "ReplacementGrowth",
        labelRes = Res.string.group_phase_growth,
        descriptionRes = Res.string.group_phase_desc_growth,
        icon = Icons.Filled.TrendingUp,
        container = Color(0xFFC8E6C9),
        onContainer = Color(0xFF1B5E20),
    ),
    /**
     * ReplacementGrowth above uses Icons.Filled.TrendingUp rather than the auto-mirrored variant
     * used by the Phases tab, so its arrow does not flip in right-to-left layouts. This entry's
     * catalog default of 42 days matches MothersMating.
     */
    ReplacementFirstMating(
        serverName = "ReplacementFirstMating",
        labelRes = Res.string.group_phase_replacement_first_mating,
        descriptionRes = Res.string.group_phase_desc_replacement_first_mating,
        icon = Icons.Filled.Star,
        container = Color(0xFFFFCCBC),
        onContainer = Color(0xFFBF360C),
    ),
    /**
     * This is the final entry. Like LambsReadyForSlaughter, its catalog duration is 0, so
     * defaultDuration gives 0 for both closing phases.
     */
    ReplacementIntegration(
        serverName = "ReplacementIntegration",
        labelRes = Res.string.group_phase_replacement_integration,
        descriptionRes = Res.string.group_phase_desc_replacement_integration,
        icon = Icons.Filled.IntegrationInstructions,
        container = Color(0xFFD1C4E9),
        onContainer = Color(0xFF311B92),
    ),
    /**
     * The semicolon ends the entry list so that members can follow. supportsMilkingFlag compares
     * by identity, so only MothersMating and MothersPregnancy return true; any new phase that
     * should report it must be added to that getter.
     */
    ;

    /** True for the mating and pregnancy phases of productive mothers. */
    val supportsMilkingFlag: Boolean
        get() = this == MothersMating || this == MothersPregnancy

    companion object {
        /**
         * Matching on serverName is exact and case-sensitive: "RamsRest" gives RamsRest, while
         * "ramsRest" or null gives null, so callers must handle a missing phase.
         */
        fun fromServer(name: String?): GroupPhaseUi? =
            name?.let { entries.firstOrNull { it.serverName == name } }
    }
}
