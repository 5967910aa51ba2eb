package jalveza.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

private const val MD: String = "composeResources/jalveza.composeapp.generated.resources/"

private val addition_origin_third_countryDelegate: Lazy<StringResource> = lazy {
    StringResource("string:addition_origin_third_country", "addition_origin_third_country", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1308, 65)))
}

internal val Res.string.addition_origin_third_country: StringResource by addition_origin_third_countryDelegate

private val common_deleteDelegate: Lazy<StringResource> = lazy {
    StringResource("string:common_delete", "common_delete", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2739, 45)))
}

internal val Res.string.common_delete: StringResource by common_deleteDelegate

private val entries_sort_birthDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entries_sort_birth", "entries_sort_birth", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3650, 58)))
}

internal val Res.string.entries_sort_birth: StringResource by entries_sort_birthDelegate

private val entry_err_AnimalCodeRequiredDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_err_AnimalCodeRequired", "entry_err_AnimalCodeRequired", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5218, 120)))
}

internal val Res.string.entry_err_AnimalCodeRequired: StringResource by entry_err_AnimalCodeRequiredDelegate

private val entry_err_OriginCountryRequiredDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_err_OriginCountryRequired", "entry_err_OriginCountryRequired", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7310, 131)))
}

internal val Res.string.entry_err_OriginCountryRequired: StringResource by entry_err_OriginCountryRequiredDelegate

private val entry_field_LeftEarDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_field_LeftEar", "entry_field_LeftEar", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9164, 67)))
}

internal val Res.string.entry_field_LeftEar: StringResource by entry_field_LeftEarDelegate

private val group_action_cat_feedingDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_action_cat_feeding", "group_action_cat_feeding", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10287, 56)))
}

internal val Res.string.group_action_cat_feeding: StringResource by group_action_cat_feedingDelegate

private val group_field_typeDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_field_type", "group_field_type", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11351, 56)))
}

internal val Res.string.group_field_type: StringResource by group_field_typeDelegate

private val group_phase_desc_replacement_integrationDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_phase_desc_replacement_integration", "group_phase_desc_replacement_integration", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13770, 188)))
}

internal val Res.string.group_phase_desc_replacement_integration: StringResource by group_phase_desc_replacement_integrationDelegate

private val group_species_sheepDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_species_sheep", "group_species_sheep", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14933, 47)))
}

internal val Res.string.group_species_sheep: StringResource by group_species_sheepDelegate

private val groups_edit_title_fmtDelegate: Lazy<StringResource> = lazy {
    StringResource("string:groups_edit_title_fmt", "groups_edit_title_fmt", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15932, 89)))
}

internal val Res.string.groups_edit_title_fmt: StringResource by groups_edit_title_fmtDelegate

private val map_pick_hintDelegate: Lazy<StringResource> = lazy {
    StringResource("string:map_pick_hint", "map_pick_hint", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17351, 129)))
}

internal val Res.string.map_pick_hint: StringResource by map_pick_hintDelegate

private val push_test_confirm_titleDelegate: Lazy<StringResource> = lazy {
    StringResource("string:push_test_confirm_title", "push_test_confirm_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20292, 87)))
}

internal val Res.string.push_test_confirm_title: StringResource by push_test_confirm_titleDelegate

private val ration_housing_mountainDelegate: Lazy<StringResource> = lazy {
    StringResource("string:ration_housing_mountain", "ration_housing_mountain", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21670, 63)))
}

internal val Res.string.ration_housing_mountain: StringResource by ration_housing_mountainDelegate

private val reg_removal_death_dateDelegate: Lazy<StringResource> = lazy {
    StringResource("string:reg_removal_death_date", "reg_removal_death_date", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22710, 78)))
}

internal val Res.string.reg_removal_death_date: StringResource by reg_removal_death_dateDelegate

private val removal_destination_third_countryDelegate: Lazy<StringResource> = lazy {
    StringResource("string:removal_destination_third_country", "removal_destination_third_country", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23857, 69)))
}

internal val Res.string.removal_destination_third_country: StringResource by removal_destination_third_countryDelegate

private val stable_tab_calendarDelegate: Lazy<StringResource> = lazy {
    StringResource("string:stable_tab_calendar", "stable_tab_calendar", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25029, 55)))
}

internal val Res.string.stable_tab_calendar: StringResource by stable_tab_calendarDelegate

private val tagging_filter_electronicDelegate: Lazy<StringResource> = lazy {
    StringResource("string:tagging_filter_electronic", "tagging_filter_electronic", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25981, 65)))
}

internal val Res.string.tagging_filter_electronic: StringResource by tagging_filter_electronicDelegate

private val variation_docs_titleDelegate: Lazy<StringResource> = lazy {
    StringResource("string:variation_docs_title", "variation_docs_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27053, 72)))
}

internal val Res.string.variation_docs_title: StringResource by variation_docs_titleDelegate

@InternalResourceApi
internal fun _collectCommonMainString15Resources(map: MutableMap<String, StringResource>) {
    map.put("addition_origin_third_country", Res.string.addition_origin_third_country)
    map.put("common_delete", Res.string.common_delete)
    map.put("entries_sort_birth", Res.string.entries_sort_birth)
    map.put("entry_err_AnimalCodeRequired", Res.string.entry_err_AnimalCodeRequired)
    map.put("entry_err_OriginCountryRequired", Res.string.entry_err_OriginCountryRequired)
    map.put("entry_field_LeftEar", Res.string.entry_field_LeftEar)
    map.put("group_action_cat_feeding", Res.string.group_action_cat_feeding)
    map.put("group_field_type", Res.string.group_field_type)
    map.put("group_phase_desc_replacement_integration", Res.string.group_phase_desc_replacement_integration)
    map.put("group_species_sheep", Res.string.group_species_sheep)
    map.put("groups_edit_title_fmt", Res.string.groups_edit_title_fmt)
    map.put("map_pick_hint", Res.string.map_pick_hint)
    map.put("push_test_confirm_title", Res.string.push_test_confirm_title)
    map.put("ration_housing_mountain", Res.string.ration_housing_mountain)
    map.put("reg_removal_death_date", Res.string.reg_removal_death_date)
    map.put("removal_destination_third_country", Res.string.removal_destination_third_country)
    map.put("stable_tab_calendar", Res.string.stable_tab_calendar)
    map.put("tagging_filter_electronic", Res.string.tagging_filter_electronic)
    map.put("variation_docs_title", Res.string.variation_docs_title)
}
