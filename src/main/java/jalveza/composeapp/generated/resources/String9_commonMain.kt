package jalveza.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

private const val MD: String = "composeResources/jalveza.composeapp.generated.resources/"

private val addition_origin_breeder_code_labelDelegate: Lazy<StringResource> = lazy {
    StringResource("string:addition_origin_breeder_code_label", "addition_origin_breeder_code_label", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 843, 126)))
}

internal val Res.string.addition_origin_breeder_code_label: StringResource by addition_origin_breeder_code_labelDelegate

private val addition_vehicle_license_optionalDelegate: Lazy<StringResource> = lazy {
    StringResource("string:addition_vehicle_license_optional", "addition_vehicle_license_optional", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2284, 149)))
}

internal val Res.string.addition_vehicle_license_optional: StringResource by addition_vehicle_license_optionalDelegate

private val common_yesDelegate: Lazy<StringResource> = lazy {
    StringResource("string:common_yes", "common_yes", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3276, 26)))
}

internal val Res.string.common_yes: StringResource by common_yesDelegate

private val entry_err_AcquisitionDateInFutureDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_err_AcquisitionDateInFuture", "entry_err_AcquisitionDateInFuture", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4259, 177)))
}

internal val Res.string.entry_err_AcquisitionDateInFuture: StringResource by entry_err_AcquisitionDateInFutureDelegate

private val entry_err_InvalidGenderDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_err_InvalidGender", "entry_err_InvalidGender", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6585, 67)))
}

internal val Res.string.entry_err_InvalidGender: StringResource by entry_err_InvalidGenderDelegate

private val entry_err_TagDateInFutureDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_err_TagDateInFuture", "entry_err_TagDateInFuture", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8673, 165)))
}

internal val Res.string.entry_err_TagDateInFuture: StringResource by entry_err_TagDateInFutureDelegate

private val entry_tag_schema_bDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_tag_schema_b", "entry_tag_schema_b", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9874, 46)))
}

internal val Res.string.entry_tag_schema_b: StringResource by entry_tag_schema_bDelegate

private val group_dialog_title_editDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_dialog_title_edit", "group_dialog_title_edit", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10918, 79)))
}

internal val Res.string.group_dialog_title_edit: StringResource by group_dialog_title_editDelegate

private val group_phase_desc_mothers_lactationDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_phase_desc_mothers_lactation", "group_phase_desc_mothers_lactation", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12641, 182)))
}

internal val Res.string.group_phase_desc_mothers_lactation: StringResource by group_phase_desc_mothers_lactationDelegate

private val group_phase_rams_active_matingDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_phase_rams_active_mating", "group_phase_rams_active_mating", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14515, 70)))
}

internal val Res.string.group_phase_rams_active_mating: StringResource by group_phase_rams_active_matingDelegate

private val groups_delete_messageDelegate: Lazy<StringResource> = lazy {
    StringResource("string:groups_delete_message", "groups_delete_message", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15418, 105)))
}

internal val Res.string.groups_delete_message: StringResource by groups_delete_messageDelegate

private val handover_detail_sectionDelegate: Lazy<StringResource> = lazy {
    StringResource("string:handover_detail_section", "handover_detail_section", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16857, 79)))
}

internal val Res.string.handover_detail_section: StringResource by handover_detail_sectionDelegate

private val nutrient_sodium_explanationDelegate: Lazy<StringResource> = lazy {
    StringResource("string:nutrient_sodium_explanation", "nutrient_sodium_explanation", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 19603, 195)))
}

internal val Res.string.nutrient_sodium_explanation: StringResource by nutrient_sodium_explanationDelegate

private val push_test_sentDelegate: Lazy<StringResource> = lazy {
    StringResource("string:push_test_sent", "push_test_sent", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21077, 78)))
}

internal val Res.string.push_test_sent: StringResource by push_test_sentDelegate

private val reg_detail_section_removalDelegate: Lazy<StringResource> = lazy {
    StringResource("string:reg_detail_section_removal", "reg_detail_section_removal", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22269, 82)))
}

internal val Res.string.reg_detail_section_removal: StringResource by reg_detail_section_removalDelegate

private val reg_removal_transporter_codeDelegate: Lazy<StringResource> = lazy {
    StringResource("string:reg_removal_transporter_code", "reg_removal_transporter_code", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23473, 80)))
}

internal val Res.string.reg_removal_transporter_code: StringResource by reg_removal_transporter_codeDelegate

private val stable_feeds_subtab_rulesDelegate: Lazy<StringResource> = lazy {
    StringResource("string:stable_feeds_subtab_rules", "stable_feeds_subtab_rules", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24578, 53)))
}

internal val Res.string.stable_feeds_subtab_rules: StringResource by stable_feeds_subtab_rulesDelegate

private val tag_schema_bDelegate: Lazy<StringResource> = lazy {
    StringResource("string:tag_schema_b", "tag_schema_b", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25612, 40)))
}

internal val Res.string.tag_schema_b: StringResource by tag_schema_bDelegate

private val variation_detail_createdDelegate: Lazy<StringResource> = lazy {
    StringResource("string:variation_detail_created", "variation_detail_created", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26631, 68)))
}

internal val Res.string.variation_detail_created: StringResource by variation_detail_createdDelegate

@InternalResourceApi
internal fun _collectCommonMainString9Resources(map: MutableMap<String, StringResource>) {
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
}
