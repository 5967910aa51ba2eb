/*
 * Holds twenty lazily initialized StringResource properties on Res.string and a collector that
 * copies them into a map keyed by name. A property's first read calls stringRecord with its key
 * and two integers and caches what it returns. The collector triggers those reads one by one.
 * After it runs, all twenty exist, and each is reachable both as a property and through the map.
 */
package jalveza.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * 232 follows action_save in String3 (184 + 47 + 1). In turn, 232 + 117 + 1 = 350 is where
 * addition_breeder_code_label in String5 starts.
 */
internal val Res.string.addition_breeder_code_format_hint: StringResource by lazy { stringRecord("addition_breeder_code_format_hint", 232, 117) }
internal val Res.string.addition_transporter_code_recommended: StringResource by lazy { stringRecord("addition_transporter_code_recommended", 1709, 165) }
internal val Res.string.common_name: StringResource by lazy { stringRecord("common_name", 3051, 35) }
internal val Res.string.entry_category_adult: StringResource by lazy { stringRecord("entry_category_adult", 3878, 88) }
internal val Res.string.entry_err_DuplicateInOtherPendingVariation: StringResource by lazy { stringRecord("entry_err_DuplicateInOtherPendingVariation", 5978, 158) }
internal val Res.string.entry_err_RightEarMustBeType1: StringResource by lazy { stringRecord("entry_err_RightEarMustBeType1", 7976, 129) }
internal val Res.string.entry_field_RightEar: StringResource by lazy { stringRecord("entry_field_RightEar", 9559, 56) }
internal val Res.string.group_action_cat_shearing: StringResource by lazy { stringRecord("group_action_cat_shearing", 10627, 53) }
internal val Res.string.group_phase_desc_fattening: StringResource by lazy { stringRecord("group_phase_desc_fattening", 11804, 190) }
internal val Res.string.group_phase_lambs_weaning: StringResource by lazy { stringRecord("group_phase_lambs_weaning", 14213, 73) }
internal val Res.string.group_tab_phases: StringResource by lazy { stringRecord("group_tab_phases", 15181, 40) }
internal val Res.string.handover_date_label: StringResource by lazy { stringRecord("handover_date_label", 16401, 79) }
/**
 * 18316 equals 18068 + 247 + 1, directly after nutrient_energy_explanation in String3.
 */
internal val Res.string.nutrient_energy_recommendation: StringResource by lazy { stringRecord("nutrient_energy_recommendation", 18316, 250) }
internal val Res.string.push_test_recipient_label: StringResource by lazy { stringRecord("push_test_recipient_label", 20808, 53) }
internal val Res.string.ration_nutrient_energy: StringResource by lazy { stringRecord("ration_nutrient_energy", 21980, 54) }
internal val Res.string.reg_removal_movement_doc: StringResource by lazy { stringRecord("reg_removal_movement_doc", 23059, 104) }
internal val Res.string.removal_kind_slaughter: StringResource by lazy { stringRecord("removal_kind_slaughter", 24279, 46) }
internal val Res.string.stable_tab_my_feeds: StringResource by lazy { stringRecord("stable_tab_my_feeds", 25332, 67) }
internal val Res.string.tagging_status_submitted: StringResource by lazy { stringRecord("tagging_status_submitted", 26268, 60) }
/**
 * 27340 equals 27293 + 46 + 1, continuing after addition_type_purchase in String3. Then 27340 + 75
 * + 1 = 27416, the start of addition_type_initial_population in String5.
 */
internal val Res.string.addition_type_offspring: StringResource by lazy { stringRecord("addition_type_offspring", 27340, 75) }

/**
 * Callers must opt in. put returns the previous value for a key, but this function discards it, so
 * a replaced entry leaves no trace.
 */
@InternalResourceApi
internal fun _collectCommonMainString4Resources(map: MutableMap<String, StringResource>) {
    // Passing the property value, rather than calling stringRecord afresh, keeps one instance per
    // key, shared by the map and by direct readers.
    map.put("addition_breeder_code_format_hint", Res.string.addition_breeder_code_format_hint)
    map.put("addition_transporter_code_recommended", Res.string.addition_transporter_code_recommended)
    map.put("common_name", Res.string.common_name)
    map.put("entry_category_adult", Res.string.entry_category_adult)
    map.put("entry_err_DuplicateInOtherPendingVariation", Res.string.entry_err_DuplicateInOtherPendingVariation)
    map.put("entry_err_RightEarMustBeType1", Res.string.entry_err_RightEarMustBeType1)
    map.put("entry_field_RightEar", Res.string.entry_field_RightEar)
    map.put("group_action_cat_shearing", Res.string.group_action_cat_shearing)
    map.put("group_phase_desc_fattening", Res.string.group_phase_desc_fattening)
    map.put("group_phase_lambs_weaning", Res.string.group_phase_lambs_weaning)
    map.put("group_tab_phases", Res.string.group_tab_phases)
    map.put("handover_date_label", Res.string.handover_date_label)
    map.put("nutrient_energy_recommendation", Res.string.nutrient_energy_recommendation)
    map.put("push_test_recipient_label", Res.string.push_test_recipient_label)
    map.put("ration_nutrient_energy", Res.string.ration_nutrient_energy)
    map.put("reg_removal_movement_doc", Res.string.reg_removal_movement_doc)
    map.put("removal_kind_slaughter", Res.string.removal_kind_slaughter)
    map.put("stable_tab_my_feeds", Res.string.stable_tab_my_feeds)
    map.put("tagging_status_submitted", Res.string.tagging_status_submitted)
    // The literal "addition_type_offspring" must match the property name for name-based lookups to
    // work. The compiler does not check the two against each other.
    map.put("addition_type_offspring", Res.string.addition_type_offspring)
}
