package jalveza.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

private const val MD: String = "composeResources/jalveza.composeapp.generated.resources/"

private val action_delete_groupDelegate: Lazy<StringResource> = lazy {
    StringResource("string:action_delete_group", "action_delete_group", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42, 67)))
}

internal val Res.string.action_delete_group: StringResource by action_delete_groupDelegate

private val addition_section_sellerDelegate: Lazy<StringResource> = lazy {
    StringResource("string:addition_section_seller", "addition_section_seller", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1455, 71)))
}

internal val Res.string.addition_section_seller: StringResource by addition_section_sellerDelegate

private val common_editDelegate: Lazy<StringResource> = lazy {
    StringResource("string:common_edit", "common_edit", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2836, 51)))
}

internal val Res.string.common_edit: StringResource by common_editDelegate

private val entries_sort_genderDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entries_sort_gender", "entries_sort_gender", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3755, 39)))
}

internal val Res.string.entries_sort_gender: StringResource by entries_sort_genderDelegate

private val entry_err_BirthDateInFutureDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_err_BirthDateInFuture", "entry_err_BirthDateInFuture", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5563, 167)))
}

internal val Res.string.entry_err_BirthDateInFuture: StringResource by entry_err_BirthDateInFutureDelegate

private val entry_err_RaceRequiredDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_err_RaceRequired", "entry_err_RaceRequired", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7521, 94)))
}

internal val Res.string.entry_err_RaceRequired: StringResource by entry_err_RaceRequiredDelegate

private val entry_field_OriginBreederCodeDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_field_OriginBreederCode", "entry_field_OriginBreederCode", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9326, 121)))
}

internal val Res.string.entry_field_OriginBreederCode: StringResource by entry_field_OriginBreederCodeDelegate

private val group_action_cat_meat_withdrawalDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_action_cat_meat_withdrawal", "group_action_cat_meat_withdrawal", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10418, 80)))
}

internal val Res.string.group_action_cat_meat_withdrawal: StringResource by group_action_cat_meat_withdrawalDelegate

private val group_housing_lowlandDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_housing_lowland", "group_housing_lowland", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11467, 61)))
}

internal val Res.string.group_housing_lowland: StringResource by group_housing_lowlandDelegate

private val group_phase_fatteningDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_phase_fattening", "group_phase_fattening", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14026, 49)))
}

internal val Res.string.group_phase_fattening: StringResource by group_phase_fatteningDelegate

private val group_tab_animal_countDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_tab_animal_count", "group_tab_animal_count", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15031, 58)))
}

internal val Res.string.group_tab_animal_count: StringResource by group_tab_animal_countDelegate

private val groups_empty_subtitleDelegate: Lazy<StringResource> = lazy {
    StringResource("string:groups_empty_subtitle", "groups_empty_subtitle", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16095, 177)))
}

internal val Res.string.groups_empty_subtitle: StringResource by groups_empty_subtitleDelegate

private val nutrient_calcium_explanationDelegate: Lazy<StringResource> = lazy {
    StringResource("string:nutrient_calcium_explanation", "nutrient_calcium_explanation", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17563, 280)))
}

internal val Res.string.nutrient_calcium_explanation: StringResource by nutrient_calcium_explanationDelegate

private val push_test_default_titleDelegate: Lazy<StringResource> = lazy {
    StringResource("string:push_test_default_title", "push_test_default_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20531, 91)))
}

internal val Res.string.push_test_default_title: StringResource by push_test_default_titleDelegate

private val ration_mix_page_giarmasDelegate: Lazy<StringResource> = lazy {
    StringResource("string:ration_mix_page_giarmas", "ration_mix_page_giarmas", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21807, 51)))
}

internal val Res.string.ration_mix_page_giarmas: StringResource by ration_mix_page_giarmasDelegate

private val reg_removal_destination_regionDelegate: Lazy<StringResource> = lazy {
    StringResource("string:reg_removal_destination_region", "reg_removal_destination_region", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22869, 66)))
}

internal val Res.string.reg_removal_destination_region: StringResource by reg_removal_destination_regionDelegate

private val removal_kind_death_descDelegate: Lazy<StringResource> = lazy {
    StringResource("string:removal_kind_death_desc", "removal_kind_death_desc", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23974, 111)))
}

internal val Res.string.removal_kind_death_desc: StringResource by removal_kind_death_descDelegate

private val stable_tab_groupsDelegate: Lazy<StringResource> = lazy {
    StringResource("string:stable_tab_groups", "stable_tab_groups", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25135, 41)))
}

internal val Res.string.stable_tab_groups: StringResource by stable_tab_groupsDelegate

private val tagging_status_canceledDelegate: Lazy<StringResource> = lazy {
    StringResource("string:tagging_status_canceled", "tagging_status_canceled", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26092, 55)))
}

internal val Res.string.tagging_status_canceled: StringResource by tagging_status_canceledDelegate

@InternalResourceApi
internal fun _collectCommonMainString1Resources(map: MutableMap<String, StringResource>) {
    map.put("action_delete_group", Res.string.action_delete_group)
    map.put("addition_section_seller", Res.string.addition_section_seller)
    map.put("common_edit", Res.string.common_edit)
    map.put("entries_sort_gender", Res.string.entries_sort_gender)
    map.put("entry_err_BirthDateInFuture", Res.string.entry_err_BirthDateInFuture)
    map.put("entry_err_RaceRequired", Res.string.entry_err_RaceRequired)
    map.put("entry_field_OriginBreederCode", Res.string.entry_field_OriginBreederCode)
    map.put("group_action_cat_meat_withdrawal", Res.string.group_action_cat_meat_withdrawal)
    map.put("group_housing_lowland", Res.string.group_housing_lowland)
    map.put("group_phase_fattening", Res.string.group_phase_fattening)
    map.put("group_tab_animal_count", Res.string.group_tab_animal_count)
    map.put("groups_empty_subtitle", Res.string.groups_empty_subtitle)
    map.put("nutrient_calcium_explanation", Res.string.nutrient_calcium_explanation)
    map.put("push_test_default_title", Res.string.push_test_default_title)
    map.put("ration_mix_page_giarmas", Res.string.ration_mix_page_giarmas)
    map.put("reg_removal_destination_region", Res.string.reg_removal_destination_region)
    map.put("removal_kind_death_desc", Res.string.removal_kind_death_desc)
    map.put("stable_tab_groups", Res.string.stable_tab_groups)
    map.put("tagging_status_canceled", Res.string.tagging_status_canceled)
}
