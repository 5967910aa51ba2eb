package jalveza.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

private const val MD: String = "composeResources/jalveza.composeapp.generated.resources/"

private val action_edit_groupDelegate: Lazy<StringResource> = lazy {
    StringResource("string:action_edit_group", "action_edit_group", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 110, 73)))
}

internal val Res.string.action_edit_group: StringResource by action_edit_groupDelegate

private val addition_section_transportDelegate: Lazy<StringResource> = lazy {
    StringResource("string:addition_section_transport", "addition_section_transport", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1527, 58)))
}

internal val Res.string.addition_section_transport: StringResource by addition_section_transportDelegate

private val common_error_genericDelegate: Lazy<StringResource> = lazy {
    StringResource("string:common_error_generic", "common_error_generic", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2888, 108)))
}

internal val Res.string.common_error_generic: StringResource by common_error_genericDelegate

private val entries_sort_raceDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entries_sort_race", "entries_sort_race", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3795, 37)))
}

internal val Res.string.entries_sort_race: StringResource by entries_sort_raceDelegate

private val entry_err_BirthDateRequiredDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_err_BirthDateRequired", "entry_err_BirthDateRequired", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5731, 135)))
}

internal val Res.string.entry_err_BirthDateRequired: StringResource by entry_err_BirthDateRequiredDelegate

private val entry_err_RightEarMustBeBolusDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_err_RightEarMustBeBolus", "entry_err_RightEarMustBeBolus", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7616, 165)))
}

internal val Res.string.entry_err_RightEarMustBeBolus: StringResource by entry_err_RightEarMustBeBolusDelegate

private val entry_field_OriginCountryDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_field_OriginCountry", "entry_field_OriginCountry", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9448, 73)))
}

internal val Res.string.entry_field_OriginCountry: StringResource by entry_field_OriginCountryDelegate

private val group_action_cat_milk_withdrawalDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_action_cat_milk_withdrawal", "group_action_cat_milk_withdrawal", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10499, 84)))
}

internal val Res.string.group_action_cat_milk_withdrawal: StringResource by group_action_cat_milk_withdrawalDelegate

private val group_housing_mountainDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_housing_mountain", "group_housing_mountain", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11529, 62)))
}

internal val Res.string.group_housing_mountain: StringResource by group_housing_mountainDelegate

private val group_phase_growthDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_phase_growth", "group_phase_growth", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14076, 50)))
}

internal val Res.string.group_phase_growth: StringResource by group_phase_growthDelegate

private val group_tab_costsDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_tab_costs", "group_tab_costs", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15090, 39)))
}

internal val Res.string.group_tab_costs: StringResource by group_tab_costsDelegate

private val groups_empty_titleDelegate: Lazy<StringResource> = lazy {
    StringResource("string:groups_empty_title", "groups_empty_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16273, 90)))
}

internal val Res.string.groups_empty_title: StringResource by groups_empty_titleDelegate

private val nutrient_calcium_recommendationDelegate: Lazy<StringResource> = lazy {
    StringResource("string:nutrient_calcium_recommendation", "nutrient_calcium_recommendation", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17844, 223)))
}

internal val Res.string.nutrient_calcium_recommendation: StringResource by nutrient_calcium_recommendationDelegate

private val push_test_errorDelegate: Lazy<StringResource> = lazy {
    StringResource("string:push_test_error", "push_test_error", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20623, 111)))
}

internal val Res.string.push_test_error: StringResource by push_test_errorDelegate

private val ration_mix_page_roughageDelegate: Lazy<StringResource> = lazy {
    StringResource("string:ration_mix_page_roughage", "ration_mix_page_roughage", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21859, 64)))
}

internal val Res.string.ration_mix_page_roughage: StringResource by ration_mix_page_roughageDelegate

private val reg_removal_merchantDelegate: Lazy<StringResource> = lazy {
    StringResource("string:reg_removal_merchant", "reg_removal_merchant", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22936, 48)))
}

internal val Res.string.reg_removal_merchant: StringResource by reg_removal_merchantDelegate

private val removal_kind_saleDelegate: Lazy<StringResource> = lazy {
    StringResource("string:removal_kind_sale", "removal_kind_sale", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24086, 41)))
}

internal val Res.string.removal_kind_sale: StringResource by removal_kind_saleDelegate

private val stable_tab_herd_checksDelegate: Lazy<StringResource> = lazy {
    StringResource("string:stable_tab_herd_checks", "stable_tab_herd_checks", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25177, 74)))
}

internal val Res.string.stable_tab_herd_checks: StringResource by stable_tab_herd_checksDelegate

private val tagging_status_completedDelegate: Lazy<StringResource> = lazy {
    StringResource("string:tagging_status_completed", "tagging_status_completed", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26148, 64)))
}

internal val Res.string.tagging_status_completed: StringResource by tagging_status_completedDelegate

@InternalResourceApi
internal fun _collectCommonMainString2Resources(map: MutableMap<String, StringResource>) {
    map.put("action_edit_group", Res.string.action_edit_group)
    map.put("addition_section_transport", Res.string.addition_section_transport)
    map.put("common_error_generic", Res.string.common_error_generic)
    map.put("entries_sort_race", Res.string.entries_sort_race)
    map.put("entry_err_BirthDateRequired", Res.string.entry_err_BirthDateRequired)
    map.put("entry_err_RightEarMustBeBolus", Res.string.entry_err_RightEarMustBeBolus)
    map.put("entry_field_OriginCountry", Res.string.entry_field_OriginCountry)
    map.put("group_action_cat_milk_withdrawal", Res.string.group_action_cat_milk_withdrawal)
    map.put("group_housing_mountain", Res.string.group_housing_mountain)
    map.put("group_phase_growth", Res.string.group_phase_growth)
    map.put("group_tab_costs", Res.string.group_tab_costs)
    map.put("groups_empty_title", Res.string.groups_empty_title)
    map.put("nutrient_calcium_recommendation", Res.string.nutrient_calcium_recommendation)
    map.put("push_test_error", Res.string.push_test_error)
    map.put("ration_mix_page_roughage", Res.string.ration_mix_page_roughage)
    map.put("reg_removal_merchant", Res.string.reg_removal_merchant)
    map.put("removal_kind_sale", Res.string.removal_kind_sale)
    map.put("stable_tab_herd_checks", Res.string.stable_tab_herd_checks)
    map.put("tagging_status_completed", Res.string.tagging_status_completed)
}
