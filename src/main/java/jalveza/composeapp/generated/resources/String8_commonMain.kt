package jalveza.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

private const val MD: String = "composeResources/jalveza.composeapp.generated.resources/"

private val addition_distance_over_65Delegate: Lazy<StringResource> = lazy {
    StringResource("string:addition_distance_over_65", "addition_distance_over_65", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 729, 113)))
}

internal val Res.string.addition_distance_over_65: StringResource by addition_distance_over_65Delegate

private val addition_transporter_vehicle_labelDelegate: Lazy<StringResource> = lazy {
    StringResource("string:addition_transporter_vehicle_label", "addition_transporter_vehicle_label", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2169, 114)))
}

internal val Res.string.addition_transporter_vehicle_label: StringResource by addition_transporter_vehicle_labelDelegate

private val common_unknown_errorDelegate: Lazy<StringResource> = lazy {
    StringResource("string:common_unknown_error", "common_unknown_error", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3207, 68)))
}

internal val Res.string.common_unknown_error: StringResource by common_unknown_errorDelegate

private val entry_category_youngDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_category_young", "entry_category_young", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4174, 84)))
}

internal val Res.string.entry_category_young: StringResource by entry_category_youngDelegate

private val entry_err_InvalidDateDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_err_InvalidDate", "entry_err_InvalidDate", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6503, 81)))
}

internal val Res.string.entry_err_InvalidDate: StringResource by entry_err_InvalidDateDelegate

private val entry_err_TagDateBeforeBirthDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_err_TagDateBeforeBirth", "entry_err_TagDateBeforeBirth", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8484, 188)))
}

internal val Res.string.entry_err_TagDateBeforeBirth: StringResource by entry_err_TagDateBeforeBirthDelegate

private val entry_tag_schema_aDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_tag_schema_a", "entry_tag_schema_a", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9827, 46)))
}

internal val Res.string.entry_tag_schema_a: StringResource by entry_tag_schema_aDelegate

private val group_dialog_title_createDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_dialog_title_create", "group_dialog_title_create", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10860, 57)))
}

internal val Res.string.group_dialog_title_create: StringResource by group_dialog_title_createDelegate

private val group_phase_desc_matingDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_phase_desc_mating", "group_phase_desc_mating", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12497, 143)))
}

internal val Res.string.group_phase_desc_mating: StringResource by group_phase_desc_matingDelegate

private val group_phase_pregnancyDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_phase_pregnancy", "group_phase_pregnancy", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14461, 53)))
}

internal val Res.string.group_phase_pregnancy: StringResource by group_phase_pregnancyDelegate

private val groups_create_titleDelegate: Lazy<StringResource> = lazy {
    StringResource("string:groups_create_title", "groups_create_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15366, 51)))
}

internal val Res.string.groups_create_title: StringResource by groups_create_titleDelegate

private val handover_detail_dest_codeDelegate: Lazy<StringResource> = lazy {
    StringResource("string:handover_detail_dest_code", "handover_detail_dest_code", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16739, 117)))
}

internal val Res.string.handover_detail_dest_code: StringResource by handover_detail_dest_codeDelegate

private val nutrient_protein_recommendationDelegate: Lazy<StringResource> = lazy {
    StringResource("string:nutrient_protein_recommendation", "nutrient_protein_recommendation", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 19383, 219)))
}

internal val Res.string.nutrient_protein_recommendation: StringResource by nutrient_protein_recommendationDelegate

private val push_test_sendingDelegate: Lazy<StringResource> = lazy {
    StringResource("string:push_test_sending", "push_test_sending", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21023, 53)))
}

internal val Res.string.push_test_sending: StringResource by push_test_sendingDelegate

private val reg_detail_removal_typeDelegate: Lazy<StringResource> = lazy {
    StringResource("string:reg_detail_removal_type", "reg_detail_removal_type", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22197, 71)))
}

internal val Res.string.reg_detail_removal_type: StringResource by reg_detail_removal_typeDelegate

private val reg_removal_transporterDelegate: Lazy<StringResource> = lazy {
    StringResource("string:reg_removal_transporter", "reg_removal_transporter", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23413, 59)))
}

internal val Res.string.reg_removal_transporter: StringResource by reg_removal_transporterDelegate

private val stable_feeds_subtab_listDelegate: Lazy<StringResource> = lazy {
    StringResource("string:stable_feeds_subtab_list", "stable_feeds_subtab_list", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24521, 56)))
}

internal val Res.string.stable_feeds_subtab_list: StringResource by stable_feeds_subtab_listDelegate

private val tag_schema_aDelegate: Lazy<StringResource> = lazy {
    StringResource("string:tag_schema_a", "tag_schema_a", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25571, 40)))
}

internal val Res.string.tag_schema_a: StringResource by tag_schema_aDelegate

private val variation_detail_action_dateDelegate: Lazy<StringResource> = lazy {
    StringResource("string:variation_detail_action_date", "variation_detail_action_date", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26542, 88)))
}

internal val Res.string.variation_detail_action_date: StringResource by variation_detail_action_dateDelegate

@InternalResourceApi
internal fun _collectCommonMainString8Resources(map: MutableMap<String, StringResource>) {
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
}
