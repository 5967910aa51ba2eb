package jalveza.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

private const val MD: String = "composeResources/jalveza.composeapp.generated.resources/"

private val addition_origin_euDelegate: Lazy<StringResource> = lazy {
    StringResource("string:addition_origin_eu", "addition_origin_eu", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1200, 46)))
}

internal val Res.string.addition_origin_eu: StringResource by addition_origin_euDelegate

private val common_clearDelegate: Lazy<StringResource> = lazy {
    StringResource("string:common_clear", "common_clear", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2640, 48)))
}

internal val Res.string.common_clear: StringResource by common_clearDelegate

private val create_addition_titleDelegate: Lazy<StringResource> = lazy {
    StringResource("string:create_addition_title", "create_addition_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3519, 61)))
}

internal val Res.string.create_addition_title: StringResource by create_addition_titleDelegate

private val entry_err_AnimalCodeDoesNotMatchOperationDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_err_AnimalCodeDoesNotMatchOperation", "entry_err_AnimalCodeDoesNotMatchOperation", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4937, 173)))
}

internal val Res.string.entry_err_AnimalCodeDoesNotMatchOperation: StringResource by entry_err_AnimalCodeDoesNotMatchOperationDelegate

private val entry_err_LeftEarRequiredDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_err_LeftEarRequired", "entry_err_LeftEarRequired", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7020, 125)))
}

internal val Res.string.entry_err_LeftEarRequired: StringResource by entry_err_LeftEarRequiredDelegate

private val entry_field_CategoryDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_field_Category", "entry_field_Category", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9072, 52)))
}

internal val Res.string.entry_field_Category: StringResource by entry_field_CategoryDelegate

private val entry_tag_type_oldDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_tag_type_old", "entry_tag_type_old", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10141, 70)))
}

internal val Res.string.entry_tag_type_old: StringResource by entry_tag_type_oldDelegate

private val group_field_nameDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_field_name", "group_field_name", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11250, 56)))
}

internal val Res.string.group_field_name: StringResource by group_field_nameDelegate

private val group_phase_desc_rams_restDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_phase_desc_rams_rest", "group_phase_desc_rams_rest", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13401, 202)))
}

internal val Res.string.group_phase_desc_rams_rest: StringResource by group_phase_desc_rams_restDelegate

private val group_phase_replacement_integrationDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_phase_replacement_integration", "group_phase_replacement_integration", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14802, 87)))
}

internal val Res.string.group_phase_replacement_integration: StringResource by group_phase_replacement_integrationDelegate

private val groups_dialog_name_labelDelegate: Lazy<StringResource> = lazy {
    StringResource("string:groups_dialog_name_label", "groups_dialog_name_label", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15806, 64)))
}

internal val Res.string.groups_dialog_name_label: StringResource by groups_dialog_name_labelDelegate

private val handover_source_labelDelegate: Lazy<StringResource> = lazy {
    StringResource("string:handover_source_label", "handover_source_label", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17181, 89)))
}

internal val Res.string.handover_source_label: StringResource by handover_source_labelDelegate

private val push_test_cancelDelegate: Lazy<StringResource> = lazy {
    StringResource("string:push_test_cancel", "push_test_cancel", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20089, 44)))
}

internal val Res.string.push_test_cancel: StringResource by push_test_cancelDelegate

private val ration_housing_barnDelegate: Lazy<StringResource> = lazy {
    StringResource("string:ration_housing_barn", "ration_housing_barn", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21547, 59)))
}

internal val Res.string.ration_housing_barn: StringResource by ration_housing_barnDelegate

private val reg_removal_buyer_codeDelegate: Lazy<StringResource> = lazy {
    StringResource("string:reg_removal_buyer_code", "reg_removal_buyer_code", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22492, 110)))
}

internal val Res.string.reg_removal_buyer_code: StringResource by reg_removal_buyer_codeDelegate

private val removal_destination_domesticDelegate: Lazy<StringResource> = lazy {
    StringResource("string:removal_destination_domestic", "removal_destination_domestic", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23753, 52)))
}

internal val Res.string.removal_destination_domestic: StringResource by removal_destination_domesticDelegate

private val stable_profile_milk_priceDelegate: Lazy<StringResource> = lazy {
    StringResource("string:stable_profile_milk_price", "stable_profile_milk_price", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24895, 69)))
}

internal val Res.string.stable_profile_milk_price: StringResource by stable_profile_milk_priceDelegate

private val tagging_docs_titleDelegate: Lazy<StringResource> = lazy {
    StringResource("string:tagging_docs_title", "tagging_docs_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25855, 90)))
}

internal val Res.string.tagging_docs_title: StringResource by tagging_docs_titleDelegate

private val variation_details_titleDelegate: Lazy<StringResource> = lazy {
    StringResource("string:variation_details_title", "variation_details_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26892, 79)))
}

internal val Res.string.variation_details_title: StringResource by variation_details_titleDelegate

@InternalResourceApi
internal fun _collectCommonMainString13Resources(map: MutableMap<String, StringResource>) {
    map.put("addition_origin_eu", Res.string.addition_origin_eu)
    map.put("common_clear", Res.string.common_clear)
    map.put("create_addition_title", Res.string.create_addition_title)
    map.put("entry_err_AnimalCodeDoesNotMatchOperation", Res.string.entry_err_AnimalCodeDoesNotMatchOperation)
    map.put("entry_err_LeftEarRequired", Res.string.entry_err_LeftEarRequired)
    map.put("entry_field_Category", Res.string.entry_field_Category)
    map.put("entry_tag_type_old", Res.string.entry_tag_type_old)
    map.put("group_field_name", Res.string.group_field_name)
    map.put("group_phase_desc_rams_rest", Res.string.group_phase_desc_rams_rest)
    map.put("group_phase_replacement_integration", Res.string.group_phase_replacement_integration)
    map.put("groups_dialog_name_label", Res.string.groups_dialog_name_label)
    map.put("handover_source_label", Res.string.handover_source_label)
    map.put("push_test_cancel", Res.string.push_test_cancel)
    map.put("ration_housing_barn", Res.string.ration_housing_barn)
    map.put("reg_removal_buyer_code", Res.string.reg_removal_buyer_code)
    map.put("removal_destination_domestic", Res.string.removal_destination_domestic)
    map.put("stable_profile_milk_price", Res.string.stable_profile_milk_price)
    map.put("tagging_docs_title", Res.string.tagging_docs_title)
    map.put("variation_details_title", Res.string.variation_details_title)
}
