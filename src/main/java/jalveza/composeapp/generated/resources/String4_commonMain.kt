package jalveza.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

private const val MD: String = "composeResources/jalveza.composeapp.generated.resources/"

private val addition_breeder_code_format_hintDelegate: Lazy<StringResource> = lazy {
    StringResource("string:addition_breeder_code_format_hint", "addition_breeder_code_format_hint", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 232, 117)))
}

internal val Res.string.addition_breeder_code_format_hint: StringResource by addition_breeder_code_format_hintDelegate

private val addition_transporter_code_recommendedDelegate: Lazy<StringResource> = lazy {
    StringResource("string:addition_transporter_code_recommended", "addition_transporter_code_recommended", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1709, 165)))
}

internal val Res.string.addition_transporter_code_recommended: StringResource by addition_transporter_code_recommendedDelegate

private val common_nameDelegate: Lazy<StringResource> = lazy {
    StringResource("string:common_name", "common_name", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3051, 35)))
}

internal val Res.string.common_name: StringResource by common_nameDelegate

private val entry_category_adultDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_category_adult", "entry_category_adult", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3878, 88)))
}

internal val Res.string.entry_category_adult: StringResource by entry_category_adultDelegate

private val entry_err_DuplicateInOtherPendingVariationDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_err_DuplicateInOtherPendingVariation", "entry_err_DuplicateInOtherPendingVariation", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5978, 158)))
}

internal val Res.string.entry_err_DuplicateInOtherPendingVariation: StringResource by entry_err_DuplicateInOtherPendingVariationDelegate

private val entry_err_RightEarMustBeType1Delegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_err_RightEarMustBeType1", "entry_err_RightEarMustBeType1", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7976, 129)))
}

internal val Res.string.entry_err_RightEarMustBeType1: StringResource by entry_err_RightEarMustBeType1Delegate

private val entry_field_RightEarDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_field_RightEar", "entry_field_RightEar", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9559, 56)))
}

internal val Res.string.entry_field_RightEar: StringResource by entry_field_RightEarDelegate

private val group_action_cat_shearingDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_action_cat_shearing", "group_action_cat_shearing", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10627, 53)))
}

internal val Res.string.group_action_cat_shearing: StringResource by group_action_cat_shearingDelegate

private val group_phase_desc_fatteningDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_phase_desc_fattening", "group_phase_desc_fattening", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11804, 190)))
}

internal val Res.string.group_phase_desc_fattening: StringResource by group_phase_desc_fatteningDelegate

private val group_phase_lambs_weaningDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_phase_lambs_weaning", "group_phase_lambs_weaning", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14213, 73)))
}

internal val Res.string.group_phase_lambs_weaning: StringResource by group_phase_lambs_weaningDelegate

private val group_tab_phasesDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_tab_phases", "group_tab_phases", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15181, 40)))
}

internal val Res.string.group_tab_phases: StringResource by group_tab_phasesDelegate

private val handover_date_labelDelegate: Lazy<StringResource> = lazy {
    StringResource("string:handover_date_label", "handover_date_label", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16401, 79)))
}

internal val Res.string.handover_date_label: StringResource by handover_date_labelDelegate

private val nutrient_energy_recommendationDelegate: Lazy<StringResource> = lazy {
    StringResource("string:nutrient_energy_recommendation", "nutrient_energy_recommendation", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 18316, 250)))
}

internal val Res.string.nutrient_energy_recommendation: StringResource by nutrient_energy_recommendationDelegate

private val push_test_recipient_labelDelegate: Lazy<StringResource> = lazy {
    StringResource("string:push_test_recipient_label", "push_test_recipient_label", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20808, 53)))
}

internal val Res.string.push_test_recipient_label: StringResource by push_test_recipient_labelDelegate

private val ration_nutrient_energyDelegate: Lazy<StringResource> = lazy {
    StringResource("string:ration_nutrient_energy", "ration_nutrient_energy", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21980, 54)))
}

internal val Res.string.ration_nutrient_energy: StringResource by ration_nutrient_energyDelegate

private val reg_removal_movement_docDelegate: Lazy<StringResource> = lazy {
    StringResource("string:reg_removal_movement_doc", "reg_removal_movement_doc", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23059, 104)))
}

internal val Res.string.reg_removal_movement_doc: StringResource by reg_removal_movement_docDelegate

private val removal_kind_slaughterDelegate: Lazy<StringResource> = lazy {
    StringResource("string:removal_kind_slaughter", "removal_kind_slaughter", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24279, 46)))
}

internal val Res.string.removal_kind_slaughter: StringResource by removal_kind_slaughterDelegate

private val stable_tab_my_feedsDelegate: Lazy<StringResource> = lazy {
    StringResource("string:stable_tab_my_feeds", "stable_tab_my_feeds", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25332, 67)))
}

internal val Res.string.stable_tab_my_feeds: StringResource by stable_tab_my_feedsDelegate

private val tagging_status_submittedDelegate: Lazy<StringResource> = lazy {
    StringResource("string:tagging_status_submitted", "tagging_status_submitted", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26268, 60)))
}

internal val Res.string.tagging_status_submitted: StringResource by tagging_status_submittedDelegate

@InternalResourceApi
internal fun _collectCommonMainString4Resources(map: MutableMap<String, StringResource>) {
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
}
