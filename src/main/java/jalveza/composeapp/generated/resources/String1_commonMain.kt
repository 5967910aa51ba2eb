/*
 * Provides twenty StringResource handles on Res.string and a collector that adds them all to a map
 * under their names. Each handle is created lazily by stringRecord from a key and two integers.
 * The collector is the bulk path: it reads each property, which forces construction, and stores
 * the resulting instance. A direct property read builds only the entry that is used.
 */
package jalveza.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * action_delete_group has the smallest first argument among these files, 42, with 67 as its
 * second. Since 42 + 67 + 1 = 110, the next start is action_edit_group in String2.
 */
internal val Res.string.action_delete_group: StringResource by lazy { stringRecord("action_delete_group", 42, 67) }
internal val Res.string.addition_section_seller: StringResource by lazy { stringRecord("addition_section_seller", 1455, 71) }
internal val Res.string.common_edit: StringResource by lazy { stringRecord("common_edit", 2836, 51) }
internal val Res.string.entries_sort_gender: StringResource by lazy { stringRecord("entries_sort_gender", 3755, 39) }
internal val Res.string.entry_err_BirthDateInFuture: StringResource by lazy { stringRecord("entry_err_BirthDateInFuture", 5563, 167) }
internal val Res.string.entry_err_RaceRequired: StringResource by lazy { stringRecord("entry_err_RaceRequired", 7521, 94) }
internal val Res.string.entry_field_OriginBreederCode: StringResource by lazy { stringRecord("entry_field_OriginBreederCode", 9326, 121) }
internal val Res.string.group_action_cat_meat_withdrawal: StringResource by lazy { stringRecord("group_action_cat_meat_withdrawal", 10418, 80) }
internal val Res.string.group_housing_lowland: StringResource by lazy { stringRecord("group_housing_lowland", 11467, 61) }
internal val Res.string.group_phase_fattening: StringResource by lazy { stringRecord("group_phase_fattening", 14026, 49) }
internal val Res.string.group_tab_animal_count: StringResource by lazy { stringRecord("group_tab_animal_count", 15031, 58) }
internal val Res.string.groups_empty_subtitle: StringResource by lazy { stringRecord("groups_empty_subtitle", 16095, 177) }
/**
 * nutrient_calcium_explanation has the largest second argument here, 280. From its start of 17563
 * that reaches 17843, and nutrient_calcium_recommendation in String2 starts at 17844.
 */
internal val Res.string.nutrient_calcium_explanation: StringResource by lazy { stringRecord("nutrient_calcium_explanation", 17563, 280) }
internal val Res.string.push_test_default_title: StringResource by lazy { stringRecord("push_test_default_title", 20531, 91) }
internal val Res.string.ration_mix_page_giarmas: StringResource by lazy { stringRecord("ration_mix_page_giarmas", 21807, 51) }
internal val Res.string.reg_removal_destination_region: StringResource by lazy { stringRecord("reg_removal_destination_region", 22869, 66) }
internal val Res.string.removal_kind_death_desc: StringResource by lazy { stringRecord("removal_kind_death_desc", 23974, 111) }
internal val Res.string.stable_tab_groups: StringResource by lazy { stringRecord("stable_tab_groups", 25135, 41) }
internal val Res.string.tagging_status_canceled: StringResource by lazy { stringRecord("tagging_status_canceled", 26092, 55) }
internal val Res.string.variation_type_removal: StringResource by lazy { stringRecord("variation_type_removal", 27182, 54) }

/**
 * Callers need to opt in to InternalResourceApi. This function only calls put twenty times, so
 * ordering and thread behaviour depend entirely on the map's own type.
 */
@InternalResourceApi
internal fun _collectCommonMainString1Resources(map: MutableMap<String, StringResource>) {
    // Key and property name match on every line below. A lookup by the string name therefore
    // returns the same object as Res.string.action_delete_group.
    map.put("action_delete_group", Res.string.action_delete_group)
    map.put("addition_section_seller", Res.string.addition_section_seller)
    map.put("common_edit", Res.string.common_edit)
    map.put("entries_sort_gender", Res.string.entries_sort_gender)
    map.put("entry_err_BirthDateInFuture", Res.string.entry_err_BirthDateInFuture)
    map.put("entry_err_RaceRequired", Res.string.entry_err_RaceRequired)
    map.put("entry_field_OriginBreederCode", Res.string.entry_field_OriginBreederCode)
    map.put("group_action_cat_meat_withdrawal", Res.string.group_action_cat_meat_withdrawal)
    map.put("group_housing_lowland", Res.string.group_housing_lowland)
    map.put("group_phase_fattening", Res.string.group_phase_fattening)
    map.put("group_tab_animal_count", Res.string.group_tab_animal_count)
    map.put("groups_empty_subtitle", Res.string.groups_empty_subtitle)
    map.put("nutrient_calcium_explanation", Res.string.nutrient_calcium_explanation)
    map.put("push_test_default_title", Res.string.push_test_default_title)
    map.put("ration_mix_page_giarmas", Res.string.ration_mix_page_giarmas)
    map.put("reg_removal_destination_region", Res.string.reg_removal_destination_region)
    map.put("removal_kind_death_desc", Res.string.removal_kind_death_desc)
    map.put("stable_tab_groups", Res.string.stable_tab_groups)
    map.put("tagging_status_canceled", Res.string.tagging_status_canceled)
    // put replaces existing entries. Running this collector after another that used the same key
    // would override the earlier value.
    map.put("variation_type_removal", Res.string.variation_type_removal)
}
