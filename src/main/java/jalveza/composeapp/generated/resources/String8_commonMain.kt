/*
 * Twenty more string resources, each read through a lazily initialised extension property on
 * Res.string. On first read, the property passes its key and two fixed numbers to stringRecord and
 * keeps the StringResource it returns. _collectCommonMainString8Resources then files all twenty
 * into the given map under those keys, so code holding only a key string can reach the resource.
 */
package jalveza.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * The digits in addition_distance_over_65 are part of the key text, not a parameter. Nothing here
 * formats or reads that number.
 */
internal val Res.string.addition_distance_over_65: StringResource by lazy { stringRecord("addition_distance_over_65", 729, 113) }
internal val Res.string.addition_transporter_vehicle_label: StringResource by lazy { stringRecord("addition_transporter_vehicle_label", 2169, 114) }
/**
 * If stringRecord throws on the first read, lazy stores nothing, so the next read calls it again
 * instead of seeing a cached failure.
 */
internal val Res.string.common_unknown_error: StringResource by lazy { stringRecord("common_unknown_error", 3207, 68) }
internal val Res.string.entry_category_young: StringResource by lazy { stringRecord("entry_category_young", 4174, 84) }
internal val Res.string.entry_err_InvalidDate: StringResource by lazy { stringRecord("entry_err_InvalidDate", 6503, 81) }
internal val Res.string.entry_err_TagDateBeforeBirth: StringResource by lazy { stringRecord("entry_err_TagDateBeforeBirth", 8484, 188) }
/**
 * entry_tag_schema_a and tag_schema_a, further down, are two distinct keys with distinct records.
 * A lookup by one never reaches the other.
 */
internal val Res.string.entry_tag_schema_a: StringResource by lazy { stringRecord("entry_tag_schema_a", 9827, 46) }
internal val Res.string.group_dialog_title_create: StringResource by lazy { stringRecord("group_dialog_title_create", 10860, 57) }
internal val Res.string.group_phase_desc_mating: StringResource by lazy { stringRecord("group_phase_desc_mating", 12497, 143) }
internal val Res.string.group_phase_pregnancy: StringResource by lazy { stringRecord("group_phase_pregnancy", 14461, 53) }
internal val Res.string.groups_create_title: StringResource by lazy { stringRecord("groups_create_title", 15366, 51) }
internal val Res.string.handover_detail_dest_code: StringResource by lazy { stringRecord("handover_detail_dest_code", 16739, 117) }
internal val Res.string.nutrient_protein_recommendation: StringResource by lazy { stringRecord("nutrient_protein_recommendation", 19383, 219) }
internal val Res.string.push_test_sending: StringResource by lazy { stringRecord("push_test_sending", 21023, 53) }
internal val Res.string.reg_detail_removal_type: StringResource by lazy { stringRecord("reg_detail_removal_type", 22197, 71) }
internal val Res.string.reg_removal_transporter: StringResource by lazy { stringRecord("reg_removal_transporter", 23413, 59) }
internal val Res.string.stable_feeds_subtab_list: StringResource by lazy { stringRecord("stable_feeds_subtab_list", 24521, 56) }
internal val Res.string.tag_schema_a: StringResource by lazy { stringRecord("tag_schema_a", 25571, 40) }
internal val Res.string.variation_detail_action_date: StringResource by lazy { stringRecord("variation_detail_action_date", 26542, 88) }
internal val Res.string.group_type_fattening: StringResource by lazy { stringRecord("group_type_fattening", 27681, 48) }

/**
 * Fills the map it is given, in place. Starting from an empty map, the result holds exactly twenty
 * keys, because no key repeats within this list.
 */
@InternalResourceApi
internal fun _collectCommonMainString8Resources(map: MutableMap<String, StringResource>) {
    // The value read here is the very object that later reads of
    // Res.string.addition_distance_over_65 return, because the lazy delegate caches it.
    map.put("addition_distance_over_65", Res.string.addition_distance_over_65)
    map.put("addition_transporter_vehicle_label", Res.string.addition_transporter_vehicle_label)
    map.put("common_unknown_error", Res.string.common_unknown_error)
    map.put("entry_category_young", Res.string.entry_category_young)
    map.put("entry_err_InvalidDate", Res.string.entry_err_InvalidDate)
    map.put("entry_err_TagDateBeforeBirth", Res.string.entry_err_TagDateBeforeBirth)
    map.put("entry_tag_schema_a", Res.string.entry_tag_schema_a)
    map.put("group_dialog_title_create", Res.string.group_dialog_title_create)
    map.put("group_phase_desc_mating", Res.string.group_phase_desc_mating)
    map.put("group_phase_pregnancy", Res.string.group_phase_pregnancy)
    map.put("groups_create_title", Res.string.groups_create_title)
    map.put("handover_detail_dest_code", Res.string.handover_detail_dest_code)
    map.put("nutrient_protein_recommendation", Res.string.nutrient_protein_recommendation)
    map.put("push_test_sending", Res.string.push_test_sending)
    map.put("reg_detail_removal_type", Res.string.reg_detail_removal_type)
    map.put("reg_removal_transporter", Res.string.reg_removal_transporter)
    map.put("stable_feeds_subtab_list", Res.string.stable_feeds_subtab_list)
    map.put("tag_schema_a", Res.string.tag_schema_a)
    map.put("variation_detail_action_date", Res.string.variation_detail_action_date)
    map.put("group_type_fattening", Res.string.group_type_fattening)
}
