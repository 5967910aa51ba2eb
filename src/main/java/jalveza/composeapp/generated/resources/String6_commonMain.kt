package jalveza.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

private const val MD: String = "composeResources/jalveza.composeapp.generated.resources/"

private val addition_breeder_code_own_farmDelegate: Lazy<StringResource> = lazy {
    StringResource("string:addition_breeder_code_own_farm", "addition_breeder_code_own_farm", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 458, 182)))
}

internal val Res.string.addition_breeder_code_own_farm: StringResource by addition_breeder_code_own_farmDelegate

private val addition_transporter_license_labelDelegate: Lazy<StringResource> = lazy {
    StringResource("string:addition_transporter_license_label", "addition_transporter_license_label", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1938, 86)))
}

internal val Res.string.addition_transporter_license_label: StringResource by addition_transporter_license_labelDelegate

private val common_saveDelegate: Lazy<StringResource> = lazy {
    StringResource("string:common_save", "common_save", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3113, 47)))
}

internal val Res.string.common_save: StringResource by common_saveDelegate

private val entry_category_malformationDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_category_malformation", "entry_category_malformation", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4029, 79)))
}

internal val Res.string.entry_category_malformation: StringResource by entry_category_malformationDelegate

private val entry_err_DuplicateInSameVariationDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_err_DuplicateInSameVariation", "entry_err_DuplicateInSameVariation", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6247, 158)))
}

internal val Res.string.entry_err_DuplicateInSameVariation: StringResource by entry_err_DuplicateInSameVariationDelegate

private val entry_err_RightEarSchemaRequiredDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_err_RightEarSchemaRequired", "entry_err_RightEarSchemaRequired", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8225, 156)))
}

internal val Res.string.entry_err_RightEarSchemaRequired: StringResource by entry_err_RightEarSchemaRequiredDelegate

private val entry_field_SpeciesDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_field_Species", "entry_field_Species", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9703, 43)))
}

internal val Res.string.entry_field_Species: StringResource by entry_field_SpeciesDelegate

private val group_action_cat_vaccinationDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_action_cat_vaccination", "group_action_cat_vaccination", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10740, 68)))
}

internal val Res.string.group_action_cat_vaccination: StringResource by group_action_cat_vaccinationDelegate

private val group_phase_desc_lambs_ready_for_slaughterDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_phase_desc_lambs_ready_for_slaughter", "group_phase_desc_lambs_ready_for_slaughter", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12171, 182)))
}

internal val Res.string.group_phase_desc_lambs_ready_for_slaughter: StringResource by group_phase_desc_lambs_ready_for_slaughterDelegate

private val group_phase_mothers_lactationDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_phase_mothers_lactation", "group_phase_mothers_lactation", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14330, 77)))
}

internal val Res.string.group_phase_mothers_lactation: StringResource by group_phase_mothers_lactationDelegate

private val groups_animal_countDelegate: Lazy<StringResource> = lazy {
    StringResource("string:groups_animal_count", "groups_animal_count", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15271, 43)))
}

internal val Res.string.groups_animal_count: StringResource by groups_animal_countDelegate

private val handover_detail_dateDelegate: Lazy<StringResource> = lazy {
    StringResource("string:handover_detail_date", "handover_detail_date", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16569, 80)))
}

internal val Res.string.handover_detail_date: StringResource by handover_detail_dateDelegate

private val nutrient_phosphorus_recommendationDelegate: Lazy<StringResource> = lazy {
    StringResource("string:nutrient_phosphorus_recommendation", "nutrient_phosphorus_recommendation", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 18819, 310)))
}

internal val Res.string.nutrient_phosphorus_recommendation: StringResource by nutrient_phosphorus_recommendationDelegate

private val push_test_section_recipientDelegate: Lazy<StringResource> = lazy {
    StringResource("string:push_test_section_recipient", "push_test_section_recipient", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20912, 63)))
}

internal val Res.string.push_test_section_recipient: StringResource by push_test_section_recipientDelegate

private val ration_nutrient_proteinDelegate: Lazy<StringResource> = lazy {
    StringResource("string:ration_nutrient_protein", "ration_nutrient_protein", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22094, 55)))
}

internal val Res.string.ration_nutrient_protein: StringResource by ration_nutrient_proteinDelegate

private val reg_removal_slaughterhouseDelegate: Lazy<StringResource> = lazy {
    StringResource("string:reg_removal_slaughterhouse", "reg_removal_slaughterhouse", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23274, 54)))
}

internal val Res.string.reg_removal_slaughterhouse: StringResource by reg_removal_slaughterhouseDelegate

private val removal_kind_transferDelegate: Lazy<StringResource> = lazy {
    StringResource("string:removal_kind_transfer", "removal_kind_transfer", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24426, 53)))
}

internal val Res.string.removal_kind_transfer: StringResource by removal_kind_transferDelegate

private val stable_tab_taggingDelegate: Lazy<StringResource> = lazy {
    StringResource("string:stable_tab_tagging", "stable_tab_tagging", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25470, 46)))
}

internal val Res.string.stable_tab_tagging: StringResource by stable_tab_taggingDelegate

private val tagging_tab_replacementsDelegate: Lazy<StringResource> = lazy {
    StringResource("string:tagging_tab_replacements", "tagging_tab_replacements", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26375, 72)))
}

internal val Res.string.tagging_tab_replacements: StringResource by tagging_tab_replacementsDelegate

@InternalResourceApi
internal fun _collectCommonMainString6Resources(map: MutableMap<String, StringResource>) {
    map.put("addition_breeder_code_own_farm", Res.string.addition_breeder_code_own_farm)
    map.put("addition_transporter_license_label", Res.string.addition_transporter_license_label)
    map.put("common_save", Res.string.common_save)
    map.put("entry_category_malformation", Res.string.entry_category_malformation)
    map.put("entry_err_DuplicateInSameVariation", Res.string.entry_err_DuplicateInSameVariation)
    map.put("entry_err_RightEarSchemaRequired", Res.string.entry_err_RightEarSchemaRequired)
    map.put("entry_field_Species", Res.string.entry_field_Species)
    map.put("group_action_cat_vaccination", Res.string.group_action_cat_vaccination)
    map.put("group_phase_desc_lambs_ready_for_slaughter", Res.string.group_phase_desc_lambs_ready_for_slaughter)
    map.put("group_phase_mothers_lactation", Res.string.group_phase_mothers_lactation)
    map.put("groups_animal_count", Res.string.groups_animal_count)
    map.put("handover_detail_date", Res.string.handover_detail_date)
    map.put("nutrient_phosphorus_recommendation", Res.string.nutrient_phosphorus_recommendation)
    map.put("push_test_section_recipient", Res.string.push_test_section_recipient)
    map.put("ration_nutrient_protein", Res.string.ration_nutrient_protein)
    map.put("reg_removal_slaughterhouse", Res.string.reg_removal_slaughterhouse)
    map.put("removal_kind_transfer", Res.string.removal_kind_transfer)
    map.put("stable_tab_tagging", Res.string.stable_tab_tagging)
    map.put("tagging_tab_replacements", Res.string.tagging_tab_replacements)
}
