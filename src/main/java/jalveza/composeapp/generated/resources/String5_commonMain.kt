/*
 * Exposes twenty StringResource properties on Res.string and a collector that inserts all twenty
 * into a caller's map under the same keys. Each value is built lazily by stringRecord from a key
 * and two integers. Every put in the collector reads a property, so the first call constructs any
 * record not yet read and later calls reuse the cached ones. Properties can be read before, after
 * or without the collector.
 */
package jalveza.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * 350 equals 232 + 117 + 1, right after addition_breeder_code_format_hint in String4.
 */
internal val Res.string.addition_breeder_code_label: StringResource by lazy { stringRecord("addition_breeder_code_label", 350, 107) }
internal val Res.string.addition_transporter_label: StringResource by lazy { stringRecord("addition_transporter_label", 1875, 62) }
internal val Res.string.common_no: StringResource by lazy { stringRecord("common_no", 3087, 25) }
internal val Res.string.entry_category_eu: StringResource by lazy { stringRecord("entry_category_eu", 3967, 61) }
internal val Res.string.entry_err_DuplicateInRegistry: StringResource by lazy { stringRecord("entry_err_DuplicateInRegistry", 6137, 109) }
internal val Res.string.entry_err_RightEarRequired: StringResource by lazy { stringRecord("entry_err_RightEarRequired", 8106, 118) }
internal val Res.string.entry_field_RightEarSchema: StringResource by lazy { stringRecord("entry_field_RightEarSchema", 9616, 86) }
internal val Res.string.group_action_cat_treatment: StringResource by lazy { stringRecord("group_action_cat_treatment", 10681, 58) }
internal val Res.string.group_phase_desc_growth: StringResource by lazy { stringRecord("group_phase_desc_growth", 11995, 175) }
internal val Res.string.group_phase_mating: StringResource by lazy { stringRecord("group_phase_mating", 14287, 42) }
internal val Res.string.group_tab_ration: StringResource by lazy { stringRecord("group_tab_ration", 15222, 48) }
internal val Res.string.handover_dest_label: StringResource by lazy { stringRecord("handover_dest_label", 16481, 87) }
/**
 * 18567 equals 18316 + 250 + 1, following nutrient_energy_recommendation in String4.
 */
internal val Res.string.nutrient_phosphorus_explanation: StringResource by lazy { stringRecord("nutrient_phosphorus_explanation", 18567, 251) }
internal val Res.string.push_test_section_message: StringResource by lazy { stringRecord("push_test_section_message", 20862, 49) }
internal val Res.string.ration_nutrient_phosphorus: StringResource by lazy { stringRecord("ration_nutrient_phosphorus", 22035, 58) }
internal val Res.string.reg_removal_over_65km: StringResource by lazy { stringRecord("reg_removal_over_65km", 23164, 109) }
internal val Res.string.removal_kind_slaughter_desc: StringResource by lazy { stringRecord("removal_kind_slaughter_desc", 24326, 99) }
internal val Res.string.stable_tab_operations: StringResource by lazy { stringRecord("stable_tab_operations", 25400, 69) }
internal val Res.string.tagging_tab_purchases: StringResource by lazy { stringRecord("tagging_tab_purchases", 26329, 45) }
/**
 * 27416 equals 27340 + 75 + 1, right after addition_type_offspring in String4. Adding its own
 * second argument gives 27416 + 84 = 27500.
 */
internal val Res.string.addition_type_initial_population: StringResource by lazy { stringRecord("addition_type_initial_population", 27416, 84) }

/**
 * Callers must opt in to InternalResourceApi. Calling this with a map that already holds these
 * keys changes nothing observable, because the lazy properties return the same instances every
 * time.
 */
@InternalResourceApi
internal fun _collectCommonMainString5Resources(map: MutableMap<String, StringResource>) {
    // This read forces the initializer of addition_breeder_code_label if no earlier code has
    // touched it.
    map.put("addition_breeder_code_label", Res.string.addition_breeder_code_label)
    map.put("addition_transporter_label", Res.string.addition_transporter_label)
    map.put("common_no", Res.string.common_no)
    map.put("entry_category_eu", Res.string.entry_category_eu)
    map.put("entry_err_DuplicateInRegistry", Res.string.entry_err_DuplicateInRegistry)
    map.put("entry_err_RightEarRequired", Res.string.entry_err_RightEarRequired)
    map.put("entry_field_RightEarSchema", Res.string.entry_field_RightEarSchema)
    map.put("group_action_cat_treatment", Res.string.group_action_cat_treatment)
    map.put("group_phase_desc_growth", Res.string.group_phase_desc_growth)
    map.put("group_phase_mating", Res.string.group_phase_mating)
    map.put("group_tab_ration", Res.string.group_tab_ration)
    map.put("handover_dest_label", Res.string.handover_dest_label)
    map.put("nutrient_phosphorus_explanation", Res.string.nutrient_phosphorus_explanation)
    map.put("push_test_section_message", Res.string.push_test_section_message)
    map.put("ration_nutrient_phosphorus", Res.string.ration_nutrient_phosphorus)
    map.put("reg_removal_over_65km", Res.string.reg_removal_over_65km)
    map.put("removal_kind_slaughter_desc", Res.string.removal_kind_slaughter_desc)
    map.put("stable_tab_operations", Res.string.stable_tab_operations)
    map.put("tagging_tab_purchases", Res.string.tagging_tab_purchases)
    // After this last put, the map contains all twenty keys of this file in addition to its
    // earlier contents.
    map.put("addition_type_initial_population", Res.string.addition_type_initial_population)
}
