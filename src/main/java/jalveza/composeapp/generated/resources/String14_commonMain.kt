/*
 * Defines nineteen StringResource properties on Res.string and a collector that inserts all
 * nineteen into a map under the same names. Each property is built once through stringRecord from
 * its key and two integers. Control flows from the collector into each property getter, which
 * creates the record on first access and reuses it afterwards. The only shared state is the lazy
 * cells and the map the caller supplies.
 */
package jalveza.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * addition_origin_region_label starts at 1247, one past addition_origin_eu in String13 (1200 +
 * 46). Its own pair gives 1247 + 60 + 1 = 1308, where addition_origin_third_country in String15
 * starts.
 */
internal val Res.string.addition_origin_region_label: StringResource by lazy { stringRecord("addition_origin_region_label", 1247, 60) }
/**
 * If stringRecord throws, lazy does not cache the failure. The exception reaches the reader, and
 * the next read of this property runs the initializer again.
 */
internal val Res.string.common_create: StringResource by lazy { stringRecord("common_create", 2689, 49) }
internal val Res.string.create_addition_type: StringResource by lazy { stringRecord("create_addition_type", 3581, 68) }
internal val Res.string.entry_err_AnimalCodeFormat: StringResource by lazy { stringRecord("entry_err_AnimalCodeFormat", 5111, 106) }
internal val Res.string.entry_err_LeftEarSchemaRequired: StringResource by lazy { stringRecord("entry_err_LeftEarSchemaRequired", 7146, 163) }
internal val Res.string.entry_field_Gender: StringResource by lazy { stringRecord("entry_field_Gender", 9125, 38) }
internal val Res.string.group_action_cat_antiparasitic: StringResource by lazy { stringRecord("group_action_cat_antiparasitic", 10212, 74) }
internal val Res.string.group_field_species: StringResource by lazy { stringRecord("group_field_species", 11307, 43) }
internal val Res.string.group_phase_desc_replacement_first_mating: StringResource by lazy { stringRecord("group_phase_desc_replacement_first_mating", 13604, 165) }
internal val Res.string.group_species_goat: StringResource by lazy { stringRecord("group_species_goat", 14890, 42) }
internal val Res.string.groups_dialog_saving: StringResource by lazy { stringRecord("groups_dialog_saving", 15871, 60) }
internal val Res.string.map_attribution: StringResource by lazy { stringRecord("map_attribution", 17271, 79) }
internal val Res.string.push_test_confirm_message: StringResource by lazy { stringRecord("push_test_confirm_message", 20134, 157) }
internal val Res.string.ration_housing_lowland: StringResource by lazy { stringRecord("ration_housing_lowland", 21607, 62) }
internal val Res.string.reg_removal_cremation_code: StringResource by lazy { stringRecord("reg_removal_cremation_code", 22603, 106) }
internal val Res.string.removal_destination_eu: StringResource by lazy { stringRecord("removal_destination_eu", 23806, 50) }
internal val Res.string.stable_tab_animals_registry: StringResource by lazy { stringRecord("stable_tab_animals_registry", 24965, 63) }
internal val Res.string.tagging_filter_all: StringResource by lazy { stringRecord("tagging_filter_all", 25946, 34) }
internal val Res.string.variation_docs_empty: StringResource by lazy { stringRecord("variation_docs_empty", 26972, 80) }

/**
 * The collector takes the map as a parameter, so it writes into whatever map the caller owns. One
 * call adds nineteen keys. Calling it again only rewrites the same keys with the same cached
 * instances.
 */
@InternalResourceApi
internal fun _collectCommonMainString14Resources(map: MutableMap<String, StringResource>) {
    // Each put evaluates the lazy getter above, so the first collection pays the construction cost
    // for all nineteen entries at once.
    map.put("addition_origin_region_label", Res.string.addition_origin_region_label)
    map.put("common_create", Res.string.common_create)
    map.put("create_addition_type", Res.string.create_addition_type)
    map.put("entry_err_AnimalCodeFormat", Res.string.entry_err_AnimalCodeFormat)
    map.put("entry_err_LeftEarSchemaRequired", Res.string.entry_err_LeftEarSchemaRequired)
    map.put("entry_field_Gender", Res.string.entry_field_Gender)
    map.put("group_action_cat_antiparasitic", Res.string.group_action_cat_antiparasitic)
    map.put("group_field_species", Res.string.group_field_species)
    map.put("group_phase_desc_replacement_first_mating", Res.string.group_phase_desc_replacement_first_mating)
    map.put("group_species_goat", Res.string.group_species_goat)
    map.put("groups_dialog_saving", Res.string.groups_dialog_saving)
    map.put("map_attribution", Res.string.map_attribution)
    map.put("push_test_confirm_message", Res.string.push_test_confirm_message)
    map.put("ration_housing_lowland", Res.string.ration_housing_lowland)
    map.put("reg_removal_cremation_code", Res.string.reg_removal_cremation_code)
    map.put("removal_destination_eu", Res.string.removal_destination_eu)
    map.put("stable_tab_animals_registry", Res.string.stable_tab_animals_registry)
    map.put("tagging_filter_all", Res.string.tagging_filter_all)
    // Each key equals its property name. A typo in one literal would file the record under the
    // wrong key with no compile error, since the keys are plain strings.
    map.put("variation_docs_empty", Res.string.variation_docs_empty)
}
