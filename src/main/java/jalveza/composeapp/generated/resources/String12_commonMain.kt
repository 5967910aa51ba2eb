package jalveza.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

private const val MD: String = "composeResources/jalveza.composeapp.generated.resources/"

private val addition_origin_domesticDelegate: Lazy<StringResource> = lazy {
    StringResource("string:addition_origin_domestic", "addition_origin_domestic", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1151, 48)))
}

internal val Res.string.addition_origin_domestic: StringResource by addition_origin_domesticDelegate

private val common_cancelDelegate: Lazy<StringResource> = lazy {
    StringResource("string:common_cancel", "common_cancel", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2598, 41)))
}

internal val Res.string.common_cancel: StringResource by common_cancelDelegate

private val create_addition_operationDelegate: Lazy<StringResource> = lazy {
    StringResource("string:create_addition_operation", "create_addition_operation", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3453, 65)))
}

internal val Res.string.create_addition_operation: StringResource by create_addition_operationDelegate

private val entry_err_AgeMismatchYoungDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_err_AgeMismatchYoung", "entry_err_AgeMismatchYoung", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4758, 178)))
}

internal val Res.string.entry_err_AgeMismatchYoung: StringResource by entry_err_AgeMismatchYoungDelegate

private val entry_err_LeftEarMustBeType1Delegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_err_LeftEarMustBeType1", "entry_err_LeftEarMustBeType1", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6879, 140)))
}

internal val Res.string.entry_err_LeftEarMustBeType1: StringResource by entry_err_LeftEarMustBeType1Delegate

private val entry_field_BirthDateDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_field_BirthDate", "entry_field_BirthDate", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8990, 81)))
}

internal val Res.string.entry_field_BirthDate: StringResource by entry_field_BirthDateDelegate

private val entry_tag_type_electronic_earDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_tag_type_electronic_ear", "entry_tag_type_electronic_ear", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10055, 85)))
}

internal val Res.string.entry_tag_type_electronic_ear: StringResource by entry_tag_type_electronic_earDelegate

private val group_field_animal_count_hintDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_field_animal_count_hint", "group_field_animal_count_hint", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11132, 117)))
}

internal val Res.string.group_field_animal_count_hint: StringResource by group_field_animal_count_hintDelegate

private val group_phase_desc_rams_mating_prepDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_phase_desc_rams_mating_prep", "group_phase_desc_rams_mating_prep", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13227, 173)))
}

internal val Res.string.group_phase_desc_rams_mating_prep: StringResource by group_phase_desc_rams_mating_prepDelegate

private val group_phase_replacement_first_matingDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_phase_replacement_first_mating", "group_phase_replacement_first_mating", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14729, 72)))
}

internal val Res.string.group_phase_replacement_first_mating: StringResource by group_phase_replacement_first_matingDelegate

private val groups_dialog_description_labelDelegate: Lazy<StringResource> = lazy {
    StringResource("string:groups_dialog_description_label", "groups_dialog_description_label", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15742, 63)))
}

internal val Res.string.groups_dialog_description_label: StringResource by groups_dialog_description_labelDelegate

private val handover_dialog_titleDelegate: Lazy<StringResource> = lazy {
    StringResource("string:handover_dialog_title", "handover_dialog_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17119, 61)))
}

internal val Res.string.handover_dialog_title: StringResource by handover_dialog_titleDelegate

private val push_test_body_labelDelegate: Lazy<StringResource> = lazy {
    StringResource("string:push_test_body_label", "push_test_body_label", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20040, 48)))
}

internal val Res.string.push_test_body_label: StringResource by push_test_body_labelDelegate

private val push_test_title_labelDelegate: Lazy<StringResource> = lazy {
    StringResource("string:push_test_title_label", "push_test_title_label", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21501, 45)))
}

internal val Res.string.push_test_title_label: StringResource by push_test_title_labelDelegate

private val reg_removal_buyerDelegate: Lazy<StringResource> = lazy {
    StringResource("string:reg_removal_buyer", "reg_removal_buyer", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22442, 49)))
}

internal val Res.string.reg_removal_buyer: StringResource by reg_removal_buyerDelegate

private val reg_species_sheepDelegate: Lazy<StringResource> = lazy {
    StringResource("string:reg_species_sheep", "reg_species_sheep", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23707, 45)))
}

internal val Res.string.reg_species_sheep: StringResource by reg_species_sheepDelegate

private val stable_profile_gpsDelegate: Lazy<StringResource> = lazy {
    StringResource("string:stable_profile_gps", "stable_profile_gps", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24828, 66)))
}

internal val Res.string.stable_profile_gps: StringResource by stable_profile_gpsDelegate

private val tag_type_electronic_earDelegate: Lazy<StringResource> = lazy {
    StringResource("string:tag_type_electronic_ear", "tag_type_electronic_ear", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25775, 79)))
}

internal val Res.string.tag_type_electronic_ear: StringResource by tag_type_electronic_earDelegate

private val variation_detail_typeDelegate: Lazy<StringResource> = lazy {
    StringResource("string:variation_detail_type", "variation_detail_type", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26846, 45)))
}

internal val Res.string.variation_detail_type: StringResource by variation_detail_typeDelegate

@InternalResourceApi
internal fun _collectCommonMainString12Resources(map: MutableMap<String, StringResource>) {
    map.put("addition_origin_domestic", Res.string.addition_origin_domestic)
    map.put("common_cancel", Res.string.common_cancel)
    map.put("create_addition_operation", Res.string.create_addition_operation)
    map.put("entry_err_AgeMismatchYoung", Res.string.entry_err_AgeMismatchYoung)
    map.put("entry_err_LeftEarMustBeType1", Res.string.entry_err_LeftEarMustBeType1)
    map.put("entry_field_BirthDate", Res.string.entry_field_BirthDate)
    map.put("entry_tag_type_electronic_ear", Res.string.entry_tag_type_electronic_ear)
    map.put("group_field_animal_count_hint", Res.string.group_field_animal_count_hint)
    map.put("group_phase_desc_rams_mating_prep", Res.string.group_phase_desc_rams_mating_prep)
    map.put("group_phase_replacement_first_mating", Res.string.group_phase_replacement_first_mating)
    map.put("groups_dialog_description_label", Res.string.groups_dialog_description_label)
    map.put("handover_dialog_title", Res.string.handover_dialog_title)
    map.put("push_test_body_label", Res.string.push_test_body_label)
    map.put("push_test_title_label", Res.string.push_test_title_label)
    map.put("reg_removal_buyer", Res.string.reg_removal_buyer)
    map.put("reg_species_sheep", Res.string.reg_species_sheep)
    map.put("stable_profile_gps", Res.string.stable_profile_gps)
    map.put("tag_type_electronic_ear", Res.string.tag_type_electronic_ear)
    map.put("variation_detail_type", Res.string.variation_detail_type)
}
