package jalveza.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

private const val MD: String = "composeResources/jalveza.composeapp.generated.resources/"

private val action_cancelDelegate: Lazy<StringResource> = lazy {
    StringResource("string:action_cancel", "action_cancel", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 0, 41)))
}

internal val Res.string.action_cancel: StringResource by action_cancelDelegate

private val addition_purchase_date_labelDelegate: Lazy<StringResource> = lazy {
    StringResource("string:addition_purchase_date_label", "addition_purchase_date_label", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1374, 80)))
}

internal val Res.string.addition_purchase_date_label: StringResource by addition_purchase_date_labelDelegate

private val common_descriptionDelegate: Lazy<StringResource> = lazy {
    StringResource("string:common_description", "common_description", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2785, 50)))
}

internal val Res.string.common_description: StringResource by common_descriptionDelegate

private val entries_sort_codeDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entries_sort_code", "entries_sort_code", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3709, 45)))
}

internal val Res.string.entries_sort_code: StringResource by entries_sort_codeDelegate

private val entry_err_BirthDateAfterAcquisitionDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_err_BirthDateAfterAcquisition", "entry_err_BirthDateAfterAcquisition", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5339, 223)))
}

internal val Res.string.entry_err_BirthDateAfterAcquisition: StringResource by entry_err_BirthDateAfterAcquisitionDelegate

private val entry_err_RaceNotFoundDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_err_RaceNotFound", "entry_err_RaceNotFound", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7442, 78)))
}

internal val Res.string.entry_err_RaceNotFound: StringResource by entry_err_RaceNotFoundDelegate

private val entry_field_LeftEarSchemaDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_field_LeftEarSchema", "entry_field_LeftEarSchema", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9232, 93)))
}

internal val Res.string.entry_field_LeftEarSchema: StringResource by entry_field_LeftEarSchemaDelegate

private val group_action_cat_health_checkDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_action_cat_health_check", "group_action_cat_health_check", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10344, 73)))
}

internal val Res.string.group_action_cat_health_check: StringResource by group_action_cat_health_checkDelegate

private val group_housing_barnDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_housing_barn", "group_housing_barn", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11408, 58)))
}

internal val Res.string.group_housing_barn: StringResource by group_housing_barnDelegate

private val group_phase_dry_periodDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_phase_dry_period", "group_phase_dry_period", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13959, 66)))
}

internal val Res.string.group_phase_dry_period: StringResource by group_phase_dry_periodDelegate

private val group_tab_actionsDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_tab_actions", "group_tab_actions", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14981, 49)))
}

internal val Res.string.group_tab_actions: StringResource by group_tab_actionsDelegate

private val groups_emptyDelegate: Lazy<StringResource> = lazy {
    StringResource("string:groups_empty", "groups_empty", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16022, 72)))
}

internal val Res.string.groups_empty: StringResource by groups_emptyDelegate

private val map_pick_selectedDelegate: Lazy<StringResource> = lazy {
    StringResource("string:map_pick_selected", "map_pick_selected", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17481, 81)))
}

internal val Res.string.map_pick_selected: StringResource by map_pick_selectedDelegate

private val push_test_default_bodyDelegate: Lazy<StringResource> = lazy {
    StringResource("string:push_test_default_body", "push_test_default_body", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20380, 150)))
}

internal val Res.string.push_test_default_body: StringResource by push_test_default_bodyDelegate

private val ration_mix_page_fullDelegate: Lazy<StringResource> = lazy {
    StringResource("string:ration_mix_page_full", "ration_mix_page_full", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21734, 72)))
}

internal val Res.string.ration_mix_page_full: StringResource by ration_mix_page_fullDelegate

private val reg_removal_destination_countryDelegate: Lazy<StringResource> = lazy {
    StringResource("string:reg_removal_destination_country", "reg_removal_destination_country", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22789, 79)))
}

internal val Res.string.reg_removal_destination_country: StringResource by reg_removal_destination_countryDelegate

private val removal_kind_deathDelegate: Lazy<StringResource> = lazy {
    StringResource("string:removal_kind_death", "removal_kind_death", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23927, 46)))
}

internal val Res.string.removal_kind_death: StringResource by removal_kind_deathDelegate

private val stable_tab_censusDelegate: Lazy<StringResource> = lazy {
    StringResource("string:stable_tab_census", "stable_tab_census", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25085, 49)))
}

internal val Res.string.stable_tab_census: StringResource by stable_tab_censusDelegate

private val tagging_filter_type1Delegate: Lazy<StringResource> = lazy {
    StringResource("string:tagging_filter_type1", "tagging_filter_type1", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26047, 44)))
}

internal val Res.string.tagging_filter_type1: StringResource by tagging_filter_type1Delegate

@InternalResourceApi
internal fun _collectCommonMainString0Resources(map: MutableMap<String, StringResource>) {
    map.put("action_cancel", Res.string.action_cancel)
    map.put("addition_purchase_date_label", Res.string.addition_purchase_date_label)
    map.put("common_description", Res.string.common_description)
    map.put("entries_sort_code", Res.string.entries_sort_code)
    map.put("entry_err_BirthDateAfterAcquisition", Res.string.entry_err_BirthDateAfterAcquisition)
    map.put("entry_err_RaceNotFound", Res.string.entry_err_RaceNotFound)
    map.put("entry_field_LeftEarSchema", Res.string.entry_field_LeftEarSchema)
    map.put("group_action_cat_health_check", Res.string.group_action_cat_health_check)
    map.put("group_housing_barn", Res.string.group_housing_barn)
    map.put("group_phase_dry_period", Res.string.group_phase_dry_period)
    map.put("group_tab_actions", Res.string.group_tab_actions)
    map.put("groups_empty", Res.string.groups_empty)
    map.put("map_pick_selected", Res.string.map_pick_selected)
    map.put("push_test_default_body", Res.string.push_test_default_body)
    map.put("ration_mix_page_full", Res.string.ration_mix_page_full)
    map.put("reg_removal_destination_country", Res.string.reg_removal_destination_country)
    map.put("removal_kind_death", Res.string.removal_kind_death)
    map.put("stable_tab_census", Res.string.stable_tab_census)
    map.put("tagging_filter_type1", Res.string.tagging_filter_type1)
}
