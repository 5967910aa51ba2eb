package jalveza.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

private const val MD: String = "composeResources/jalveza.composeapp.generated.resources/"

private val addition_breeder_code_labelDelegate: Lazy<StringResource> = lazy {
    StringResource("string:addition_breeder_code_label", "addition_breeder_code_label", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 350, 107)))
}

internal val Res.string.addition_breeder_code_label: StringResource by addition_breeder_code_labelDelegate

private val addition_transporter_labelDelegate: Lazy<StringResource> = lazy {
    StringResource("string:addition_transporter_label", "addition_transporter_label", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1875, 62)))
}

internal val Res.string.addition_transporter_label: StringResource by addition_transporter_labelDelegate

private val common_noDelegate: Lazy<StringResource> = lazy {
    StringResource("string:common_no", "common_no", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3087, 25)))
}

internal val Res.string.common_no: StringResource by common_noDelegate

private val entry_category_euDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_category_eu", "entry_category_eu", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3967, 61)))
}

internal val Res.string.entry_category_eu: StringResource by entry_category_euDelegate

private val entry_err_DuplicateInRegistryDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_err_DuplicateInRegistry", "entry_err_DuplicateInRegistry", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6137, 109)))
}

internal val Res.string.entry_err_DuplicateInRegistry: StringResource by entry_err_DuplicateInRegistryDelegate

private val entry_err_RightEarRequiredDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_err_RightEarRequired", "entry_err_RightEarRequired", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8106, 118)))
}

internal val Res.string.entry_err_RightEarRequired: StringResource by entry_err_RightEarRequiredDelegate

private val entry_field_RightEarSchemaDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_field_RightEarSchema", "entry_field_RightEarSchema", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9616, 86)))
}

internal val Res.string.entry_field_RightEarSchema: StringResource by entry_field_RightEarSchemaDelegate

private val group_action_cat_treatmentDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_action_cat_treatment", "group_action_cat_treatment", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10681, 58)))
}

internal val Res.string.group_action_cat_treatment: StringResource by group_action_cat_treatmentDelegate

private val group_phase_desc_growthDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_phase_desc_growth", "group_phase_desc_growth", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11995, 175)))
}

internal val Res.string.group_phase_desc_growth: StringResource by group_phase_desc_growthDelegate

private val group_phase_matingDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_phase_mating", "group_phase_mating", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14287, 42)))
}

internal val Res.string.group_phase_mating: StringResource by group_phase_matingDelegate

private val group_tab_rationDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_tab_ration", "group_tab_ration", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15222, 48)))
}

internal val Res.string.group_tab_ration: StringResource by group_tab_rationDelegate

private val handover_dest_labelDelegate: Lazy<StringResource> = lazy {
    StringResource("string:handover_dest_label", "handover_dest_label", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16481, 87)))
}

internal val Res.string.handover_dest_label: StringResource by handover_dest_labelDelegate

private val nutrient_phosphorus_explanationDelegate: Lazy<StringResource> = lazy {
    StringResource("string:nutrient_phosphorus_explanation", "nutrient_phosphorus_explanation", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 18567, 251)))
}

internal val Res.string.nutrient_phosphorus_explanation: StringResource by nutrient_phosphorus_explanationDelegate

private val push_test_section_messageDelegate: Lazy<StringResource> = lazy {
    StringResource("string:push_test_section_message", "push_test_section_message", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20862, 49)))
}

internal val Res.string.push_test_section_message: StringResource by push_test_section_messageDelegate

private val ration_nutrient_phosphorusDelegate: Lazy<StringResource> = lazy {
    StringResource("string:ration_nutrient_phosphorus", "ration_nutrient_phosphorus", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22035, 58)))
}

internal val Res.string.ration_nutrient_phosphorus: StringResource by ration_nutrient_phosphorusDelegate

private val reg_removal_over_65kmDelegate: Lazy<StringResource> = lazy {
    StringResource("string:reg_removal_over_65km", "reg_removal_over_65km", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23164, 109)))
}

internal val Res.string.reg_removal_over_65km: StringResource by reg_removal_over_65kmDelegate

private val removal_kind_slaughter_descDelegate: Lazy<StringResource> = lazy {
    StringResource("string:removal_kind_slaughter_desc", "removal_kind_slaughter_desc", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24326, 99)))
}

internal val Res.string.removal_kind_slaughter_desc: StringResource by removal_kind_slaughter_descDelegate

private val stable_tab_operationsDelegate: Lazy<StringResource> = lazy {
    StringResource("string:stable_tab_operations", "stable_tab_operations", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25400, 69)))
}

internal val Res.string.stable_tab_operations: StringResource by stable_tab_operationsDelegate

private val tagging_tab_purchasesDelegate: Lazy<StringResource> = lazy {
    StringResource("string:tagging_tab_purchases", "tagging_tab_purchases", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26329, 45)))
}

internal val Res.string.tagging_tab_purchases: StringResource by tagging_tab_purchasesDelegate

@InternalResourceApi
internal fun _collectCommonMainString5Resources(map: MutableMap<String, StringResource>) {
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
}
