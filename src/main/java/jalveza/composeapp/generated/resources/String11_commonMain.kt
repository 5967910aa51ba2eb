package jalveza.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

private const val MD: String = "composeResources/jalveza.composeapp.generated.resources/"

private val addition_origin_country_labelDelegate: Lazy<StringResource> = lazy {
    StringResource("string:addition_origin_country_label", "addition_origin_country_label", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1073, 77)))
}

internal val Res.string.addition_origin_country_label: StringResource by addition_origin_country_labelDelegate

private val coming_soon_default_subtitleDelegate: Lazy<StringResource> = lazy {
    StringResource("string:coming_soon_default_subtitle", "coming_soon_default_subtitle", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2469, 128)))
}

internal val Res.string.coming_soon_default_subtitle: StringResource by coming_soon_default_subtitleDelegate

private val create_addition_edit_titleDelegate: Lazy<StringResource> = lazy {
    StringResource("string:create_addition_edit_title", "create_addition_edit_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3362, 90)))
}

internal val Res.string.create_addition_edit_title: StringResource by create_addition_edit_titleDelegate

private val entry_err_AgeMismatchAdultDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_err_AgeMismatchAdult", "entry_err_AgeMismatchAdult", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4583, 174)))
}

internal val Res.string.entry_err_AgeMismatchAdult: StringResource by entry_err_AgeMismatchAdultDelegate

private val entry_err_LeftEarMustBeEmptyDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_err_LeftEarMustBeEmpty", "entry_err_LeftEarMustBeEmpty", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6726, 152)))
}

internal val Res.string.entry_err_LeftEarMustBeEmpty: StringResource by entry_err_LeftEarMustBeEmptyDelegate

private val entry_field_AnimalCodeDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_field_AnimalCode", "entry_field_AnimalCode", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8927, 62)))
}

internal val Res.string.entry_field_AnimalCode: StringResource by entry_field_AnimalCodeDelegate

private val entry_tag_type_electronic_ballDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_tag_type_electronic_ball", "entry_tag_type_electronic_ball", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9968, 86)))
}

internal val Res.string.entry_tag_type_electronic_ball: StringResource by entry_tag_type_electronic_ballDelegate

private val group_field_animal_countDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_field_animal_count", "group_field_animal_count", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11071, 60)))
}

internal val Res.string.group_field_animal_count: StringResource by group_field_animal_countDelegate

private val group_phase_desc_rams_active_matingDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_phase_desc_rams_active_mating", "group_phase_desc_rams_active_mating", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13035, 191)))
}

internal val Res.string.group_phase_desc_rams_active_mating: StringResource by group_phase_desc_rams_active_matingDelegate

private val group_phase_rams_restDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_phase_rams_rest", "group_phase_rams_rest", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14675, 53)))
}

internal val Res.string.group_phase_rams_rest: StringResource by group_phase_rams_restDelegate

private val groups_detail_placeholderDelegate: Lazy<StringResource> = lazy {
    StringResource("string:groups_detail_placeholder", "groups_detail_placeholder", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15592, 149)))
}

internal val Res.string.groups_detail_placeholder: StringResource by groups_detail_placeholderDelegate

private val handover_dialog_edit_titleDelegate: Lazy<StringResource> = lazy {
    StringResource("string:handover_dialog_edit_title", "handover_dialog_edit_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17028, 90)))
}

internal val Res.string.handover_dialog_edit_title: StringResource by handover_dialog_edit_titleDelegate

private val picker_filter_allDelegate: Lazy<StringResource> = lazy {
    StringResource("string:picker_filter_all", "picker_filter_all", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20006, 33)))
}

internal val Res.string.picker_filter_all: StringResource by picker_filter_allDelegate

private val push_test_titleDelegate: Lazy<StringResource> = lazy {
    StringResource("string:push_test_title", "push_test_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21417, 83)))
}

internal val Res.string.push_test_title: StringResource by push_test_titleDelegate

private val reg_gender_maleDelegate: Lazy<StringResource> = lazy {
    StringResource("string:reg_gender_male", "reg_gender_male", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22394, 47)))
}

internal val Res.string.reg_gender_male: StringResource by reg_gender_maleDelegate

private val reg_species_goatDelegate: Lazy<StringResource> = lazy {
    StringResource("string:reg_species_goat", "reg_species_goat", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23666, 40)))
}

internal val Res.string.reg_species_goat: StringResource by reg_species_goatDelegate

private val stable_profile_auto_compute_revenueDelegate: Lazy<StringResource> = lazy {
    StringResource("string:stable_profile_auto_compute_revenue", "stable_profile_auto_compute_revenue", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24688, 139)))
}

internal val Res.string.stable_profile_auto_compute_revenue: StringResource by stable_profile_auto_compute_revenueDelegate

private val tag_type_electronic_ballDelegate: Lazy<StringResource> = lazy {
    StringResource("string:tag_type_electronic_ball", "tag_type_electronic_ball", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25694, 80)))
}

internal val Res.string.tag_type_electronic_ball: StringResource by tag_type_electronic_ballDelegate

private val variation_detail_statusDelegate: Lazy<StringResource> = lazy {
    StringResource("string:variation_detail_status", "variation_detail_status", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26790, 55)))
}

internal val Res.string.variation_detail_status: StringResource by variation_detail_statusDelegate

@InternalResourceApi
internal fun _collectCommonMainString11Resources(map: MutableMap<String, StringResource>) {
    map.put("addition_origin_country_label", Res.string.addition_origin_country_label)
    map.put("coming_soon_default_subtitle", Res.string.coming_soon_default_subtitle)
    map.put("create_addition_edit_title", Res.string.create_addition_edit_title)
    map.put("entry_err_AgeMismatchAdult", Res.string.entry_err_AgeMismatchAdult)
    map.put("entry_err_LeftEarMustBeEmpty", Res.string.entry_err_LeftEarMustBeEmpty)
    map.put("entry_field_AnimalCode", Res.string.entry_field_AnimalCode)
    map.put("entry_tag_type_electronic_ball", Res.string.entry_tag_type_electronic_ball)
    map.put("group_field_animal_count", Res.string.group_field_animal_count)
    map.put("group_phase_desc_rams_active_mating", Res.string.group_phase_desc_rams_active_mating)
    map.put("group_phase_rams_rest", Res.string.group_phase_rams_rest)
    map.put("groups_detail_placeholder", Res.string.groups_detail_placeholder)
    map.put("handover_dialog_edit_title", Res.string.handover_dialog_edit_title)
    map.put("picker_filter_all", Res.string.picker_filter_all)
    map.put("push_test_title", Res.string.push_test_title)
    map.put("reg_gender_male", Res.string.reg_gender_male)
    map.put("reg_species_goat", Res.string.reg_species_goat)
    map.put("stable_profile_auto_compute_revenue", Res.string.stable_profile_auto_compute_revenue)
    map.put("tag_type_electronic_ball", Res.string.tag_type_electronic_ball)
    map.put("variation_detail_status", Res.string.variation_detail_status)
}
