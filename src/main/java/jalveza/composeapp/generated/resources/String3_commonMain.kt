/*
 * Supplies twenty StringResource properties on Res.string and a collector that registers them in a
 * map under matching string keys. Each property is created on first read by stringRecord from its
 * key and a pair of integers. The properties and the collector share only the lazy cells, and the
 * map belongs to the caller. Declaration order follows the first integer, which is why
 * addition_type_purchase, with the largest, sits last.
 */
package jalveza.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * 184 equals 110 + 73 + 1, after action_edit_group in String2. Its own pair gives 184 + 47 + 1 =
 * 232, the start of addition_breeder_code_format_hint in String4.
 */
internal val Res.string.action_save: StringResource by lazy { stringRecord("action_save", 184, 47) }
/**
 * Lazy defaults to synchronized initialization. Reading this getter from several threads at once
 * still yields a single instance.
 */
internal val Res.string.addition_transporter_code_optional: StringResource by lazy { stringRecord("addition_transporter_code_optional", 1586, 122) }
internal val Res.string.common_modify: StringResource by lazy { stringRecord("common_modify", 2997, 53) }
internal val Res.string.entries_sort_species: StringResource by lazy { stringRecord("entries_sort_species", 3833, 44) }
internal val Res.string.entry_err_CategoryRequired: StringResource by lazy { stringRecord("entry_err_CategoryRequired", 5867, 110) }
internal val Res.string.entry_err_RightEarMustBeElectronicOrBolus: StringResource by lazy { stringRecord("entry_err_RightEarMustBeElectronicOrBolus", 7782, 193) }
internal val Res.string.entry_field_Race: StringResource by lazy { stringRecord("entry_field_Race", 9522, 36) }
internal val Res.string.group_action_cat_other: StringResource by lazy { stringRecord("group_action_cat_other", 10584, 42) }
internal val Res.string.group_phase_desc_dry_period: StringResource by lazy { stringRecord("group_phase_desc_dry_period", 11592, 211) }
internal val Res.string.group_phase_lambs_ready_for_slaughter: StringResource by lazy { stringRecord("group_phase_lambs_ready_for_slaughter", 14127, 85) }
internal val Res.string.group_tab_milkings: StringResource by lazy { stringRecord("group_tab_milkings", 15130, 50) }
internal val Res.string.groups_title: StringResource by lazy { stringRecord("groups_title", 16364, 36) }
internal val Res.string.nutrient_energy_explanation: StringResource by lazy { stringRecord("nutrient_energy_explanation", 18068, 247) }
internal val Res.string.push_test_recipient_hint: StringResource by lazy { stringRecord("push_test_recipient_hint", 20735, 72) }
internal val Res.string.ration_nutrient_calcium: StringResource by lazy { stringRecord("ration_nutrient_calcium", 21924, 55) }
internal val Res.string.reg_removal_merchant_code: StringResource by lazy { stringRecord("reg_removal_merchant_code", 22985, 73) }
internal val Res.string.removal_kind_sale_desc: StringResource by lazy { stringRecord("removal_kind_sale_desc", 24128, 150) }
internal val Res.string.stable_tab_herd_improvement: StringResource by lazy { stringRecord("stable_tab_herd_improvement", 25252, 79) }
internal val Res.string.tagging_status_pending: StringResource by lazy { stringRecord("tagging_status_pending", 26213, 54) }
/**
 * 27293 equals 27237 + 55 + 1, right after variation_type_handover in String2. This entry
 * continues that chain even though its name starts with addition.
 */
internal val Res.string.addition_type_purchase: StringResource by lazy { stringRecord("addition_type_purchase", 27293, 46) }

/**
 * Call sites must opt in to InternalResourceApi. Twenty keys are added and none are removed, so
 * the map only grows or has values replaced.
 */
@InternalResourceApi
internal fun _collectCommonMainString3Resources(map: MutableMap<String, StringResource>) {
    // If nothing else has read Res.string.action_save yet, this is its first access, and
    // stringRecord runs here.
    map.put("action_save", Res.string.action_save)
    map.put("addition_transporter_code_optional", Res.string.addition_transporter_code_optional)
    map.put("common_modify", Res.string.common_modify)
    map.put("entries_sort_species", Res.string.entries_sort_species)
    map.put("entry_err_CategoryRequired", Res.string.entry_err_CategoryRequired)
    map.put("entry_err_RightEarMustBeElectronicOrBolus", Res.string.entry_err_RightEarMustBeElectronicOrBolus)
    map.put("entry_field_Race", Res.string.entry_field_Race)
    map.put("group_action_cat_other", Res.string.group_action_cat_other)
    map.put("group_phase_desc_dry_period", Res.string.group_phase_desc_dry_period)
    map.put("group_phase_lambs_ready_for_slaughter", Res.string.group_phase_lambs_ready_for_slaughter)
    map.put("group_tab_milkings", Res.string.group_tab_milkings)
    map.put("groups_title", Res.string.groups_title)
    map.put("nutrient_energy_explanation", Res.string.nutrient_energy_explanation)
    map.put("push_test_recipient_hint", Res.string.push_test_recipient_hint)
    map.put("ration_nutrient_calcium", Res.string.ration_nutrient_calcium)
    map.put("reg_removal_merchant_code", Res.string.reg_removal_merchant_code)
    map.put("removal_kind_sale_desc", Res.string.removal_kind_sale_desc)
    map.put("stable_tab_herd_improvement", Res.string.stable_tab_herd_improvement)
    map.put("tagging_status_pending", Res.string.tagging_status_pending)
    // The puts follow declaration order, so addition_type_purchase goes in last. In an
    // insertion-ordered map such as LinkedHashMap, any newly added keys iterate in this order.
    map.put("addition_type_purchase", Res.string.addition_type_purchase)
}
