/*
 * Defines twenty string resources and the function that registers them. Each property is a lazy
 * extension on Res.string, built by a single stringRecord call that carries its key and two fixed
 * numbers. _collectCommonMainString9Resources reads each property and puts it into the caller's
 * map under the identical key. This forces the lazy build for any entry not yet used.
 */
package jalveza.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

internal val Res.string.addition_origin_breeder_code_label: StringResource by lazy { stringRecord("addition_origin_breeder_code_label", 843, 126) }
internal val Res.string.addition_vehicle_license_optional: StringResource by lazy { stringRecord("addition_vehicle_license_optional", 2284, 149) }
/**
 * common_yes is built like any other entry. The first access runs stringRecord("common_yes", 3276,
 * 26), and nothing is computed again later; every read shares that one object.
 */
internal val Res.string.common_yes: StringResource by lazy { stringRecord("common_yes", 3276, 26) }
/**
 * The collector below uses this exact key text, including the capitalised AcquisitionDateInFuture
 * part. Callers must look it up with the same case.
 */
internal val Res.string.entry_err_AcquisitionDateInFuture: StringResource by lazy { stringRecord("entry_err_AcquisitionDateInFuture", 4259, 177) }
internal val Res.string.entry_err_InvalidGender: StringResource by lazy { stringRecord("entry_err_InvalidGender", 6585, 67) }
internal val Res.string.entry_err_TagDateInFuture: StringResource by lazy { stringRecord("entry_err_TagDateInFuture", 8673, 165) }
internal val Res.string.entry_tag_schema_b: StringResource by lazy { stringRecord("entry_tag_schema_b", 9874, 46) }
internal val Res.string.group_dialog_title_edit: StringResource by lazy { stringRecord("group_dialog_title_edit", 10918, 79) }
internal val Res.string.group_phase_desc_mothers_lactation: StringResource by lazy { stringRecord("group_phase_desc_mothers_lactation", 12641, 182) }
internal val Res.string.group_phase_rams_active_mating: StringResource by lazy { stringRecord("group_phase_rams_active_mating", 14515, 70) }
internal val Res.string.groups_delete_message: StringResource by lazy { stringRecord("groups_delete_message", 15418, 105) }
internal val Res.string.handover_detail_section: StringResource by lazy { stringRecord("handover_detail_section", 16857, 79) }
internal val Res.string.nutrient_sodium_explanation: StringResource by lazy { stringRecord("nutrient_sodium_explanation", 19603, 195) }
internal val Res.string.push_test_sent: StringResource by lazy { stringRecord("push_test_sent", 21077, 78) }
internal val Res.string.reg_detail_section_removal: StringResource by lazy { stringRecord("reg_detail_section_removal", 22269, 82) }
internal val Res.string.reg_removal_transporter_code: StringResource by lazy { stringRecord("reg_removal_transporter_code", 23473, 80) }
internal val Res.string.stable_feeds_subtab_rules: StringResource by lazy { stringRecord("stable_feeds_subtab_rules", 24578, 53) }
internal val Res.string.tag_schema_b: StringResource by lazy { stringRecord("tag_schema_b", 25612, 40) }
internal val Res.string.variation_detail_created: StringResource by lazy { stringRecord("variation_detail_created", 26631, 68) }
/**
 * Listed after variation_detail_created rather than in alphabetical place. Position has no effect
 * on lookup, which goes by key.
 */
internal val Res.string.group_type_lambs_kids: StringResource by lazy { stringRecord("group_type_lambs_kids", 27730, 109) }

/**
 * Requires the InternalResourceApi opt-in at call sites. The map parameter is non-null, so no null
 * map can reach it. Keys already present with these names are overwritten.
 */
@InternalResourceApi
internal fun _collectCommonMainString9Resources(map: MutableMap<String, StringResource>) {
    // Each line reads the property first, so the lazy record exists before put runs. The twenty
    // puts run in source order, which matters only for a map whose iteration follows insertion
    // order.
    map.put("addition_origin_breeder_code_label", Res.string.addition_origin_breeder_code_label)
    map.put("addition_vehicle_license_optional", Res.string.addition_vehicle_license_optional)
    map.put("common_yes", Res.string.common_yes)
    map.put("entry_err_AcquisitionDateInFuture", Res.string.entry_err_AcquisitionDateInFuture)
    map.put("entry_err_InvalidGender", Res.string.entry_err_InvalidGender)
    map.put("entry_err_TagDateInFuture", Res.string.entry_err_TagDateInFuture)
    map.put("entry_tag_schema_b", Res.string.entry_tag_schema_b)
    map.put("group_dialog_title_edit", Res.string.group_dialog_title_edit)
    map.put("group_phase_desc_mothers_lactation", Res.string.group_phase_desc_mothers_lactation)
    map.put("group_phase_rams_active_mating", Res.string.group_phase_rams_active_mating)
    map.put("groups_delete_message", Res.string.groups_delete_message)
    map.put("handover_detail_section", Res.string.handover_detail_section)
    map.put("nutrient_sodium_explanation", Res.string.nutrient_sodium_explanation)
    map.put("push_test_sent", Res.string.push_test_sent)
    map.put("reg_detail_section_removal", Res.string.reg_detail_section_removal)
    map.put("reg_removal_transporter_code", Res.string.reg_removal_transporter_code)
    map.put("stable_feeds_subtab_rules", Res.string.stable_feeds_subtab_rules)
    map.put("tag_schema_b", Res.string.tag_schema_b)
    map.put("variation_detail_created", Res.string.variation_detail_created)
    map.put("group_type_lambs_kids", Res.string.group_type_lambs_kids)
}
