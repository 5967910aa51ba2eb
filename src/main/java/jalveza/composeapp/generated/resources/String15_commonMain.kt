/*
 * Builds nineteen StringResource values on demand and registers them by name. A property read
 * calls stringRecord once with the key and two integers, and the lazy delegate caches the result.
 * _collectCommonMainString15Resources walks all nineteen and puts each into the caller's map.
 * Properties work without the collector, and the collector builds any property it touches that was
 * not yet read.
 */
package jalveza.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * 1308 equals 1247 + 60 + 1, directly after addition_origin_region_label in String14. Adding this
 * record's own second argument gives 1308 + 65 = 1373.
 */
internal val Res.string.addition_origin_third_country: StringResource by lazy { stringRecord("addition_origin_third_country", 1308, 65) }
internal val Res.string.common_delete: StringResource by lazy { stringRecord("common_delete", 2739, 45) }
internal val Res.string.entries_sort_birth: StringResource by lazy { stringRecord("entries_sort_birth", 3650, 58) }
internal val Res.string.entry_err_AnimalCodeRequired: StringResource by lazy { stringRecord("entry_err_AnimalCodeRequired", 5218, 120) }
internal val Res.string.entry_err_OriginCountryRequired: StringResource by lazy { stringRecord("entry_err_OriginCountryRequired", 7310, 131) }
internal val Res.string.entry_field_LeftEar: StringResource by lazy { stringRecord("entry_field_LeftEar", 9164, 67) }
internal val Res.string.group_action_cat_feeding: StringResource by lazy { stringRecord("group_action_cat_feeding", 10287, 56) }
internal val Res.string.group_field_type: StringResource by lazy { stringRecord("group_field_type", 11351, 56) }
internal val Res.string.group_phase_desc_replacement_integration: StringResource by lazy { stringRecord("group_phase_desc_replacement_integration", 13770, 188) }
internal val Res.string.group_species_sheep: StringResource by lazy { stringRecord("group_species_sheep", 14933, 47) }
internal val Res.string.groups_edit_title_fmt: StringResource by lazy { stringRecord("groups_edit_title_fmt", 15932, 89) }
internal val Res.string.map_pick_hint: StringResource by lazy { stringRecord("map_pick_hint", 17351, 129) }
internal val Res.string.push_test_confirm_title: StringResource by lazy { stringRecord("push_test_confirm_title", 20292, 87) }
internal val Res.string.ration_housing_mountain: StringResource by lazy { stringRecord("ration_housing_mountain", 21670, 63) }
internal val Res.string.reg_removal_death_date: StringResource by lazy { stringRecord("reg_removal_death_date", 22710, 78) }
internal val Res.string.removal_destination_third_country: StringResource by lazy { stringRecord("removal_destination_third_country", 23857, 69) }
internal val Res.string.stable_tab_calendar: StringResource by lazy { stringRecord("stable_tab_calendar", 25029, 55) }
internal val Res.string.tagging_filter_electronic: StringResource by lazy { stringRecord("tagging_filter_electronic", 25981, 65) }
/**
 * The first arguments ascend through the file, from 1308 to 27053, in the same order as the
 * declarations.
 */
internal val Res.string.variation_docs_title: StringResource by lazy { stringRecord("variation_docs_title", 27053, 72) }

/**
 * Callers must opt in to use this function. It returns nothing and reports no collisions: any key
 * already in the map is silently replaced by the value from this file.
 */
@InternalResourceApi
internal fun _collectCommonMainString15Resources(map: MutableMap<String, StringResource>) {
    // Each put passes the cached instance. The map and any direct reader of
    // Res.string.addition_origin_third_country therefore share the same object.
    map.put("addition_origin_third_country", Res.string.addition_origin_third_country)
    map.put("common_delete", Res.string.common_delete)
    map.put("entries_sort_birth", Res.string.entries_sort_birth)
    map.put("entry_err_AnimalCodeRequired", Res.string.entry_err_AnimalCodeRequired)
    map.put("entry_err_OriginCountryRequired", Res.string.entry_err_OriginCountryRequired)
    map.put("entry_field_LeftEar", Res.string.entry_field_LeftEar)
    map.put("group_action_cat_feeding", Res.string.group_action_cat_feeding)
    map.put("group_field_type", Res.string.group_field_type)
    map.put("group_phase_desc_replacement_integration", Res.string.group_phase_desc_replacement_integration)
    map.put("group_species_sheep", Res.string.group_species_sheep)
    map.put("groups_edit_title_fmt", Res.string.groups_edit_title_fmt)
    map.put("map_pick_hint", Res.string.map_pick_hint)
    map.put("push_test_confirm_title", Res.string.push_test_confirm_title)
    map.put("ration_housing_mountain", Res.string.ration_housing_mountain)
    map.put("reg_removal_death_date", Res.string.reg_removal_death_date)
    map.put("removal_destination_third_country", Res.string.removal_destination_third_country)
    map.put("stable_tab_calendar", Res.string.stable_tab_calendar)
    map.put("tagging_filter_electronic", Res.string.tagging_filter_electronic)
    // After this last put, the map holds all nineteen keys of this file alongside whatever it held
    // before.
    map.put("variation_docs_title", Res.string.variation_docs_title)
}
