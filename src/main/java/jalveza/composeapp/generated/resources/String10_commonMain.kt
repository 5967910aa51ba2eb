package jalveza.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

private const val MD: String = "composeResources/jalveza.composeapp.generated.resources/"

private val addition_origin_breeder_name_labelDelegate: Lazy<StringResource> = lazy {
    StringResource("string:addition_origin_breeder_name_label", "addition_origin_breeder_name_label", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 970, 102)))
}

internal val Res.string.addition_origin_breeder_name_label: StringResource by addition_origin_breeder_name_labelDelegate

private val cancelDelegate: Lazy<StringResource> = lazy {
    StringResource("string:cancel", "cancel", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2434, 34)))
}

internal val Res.string.cancel: StringResource by cancelDelegate

private val create_addition_createDelegate: Lazy<StringResource> = lazy {
    StringResource("string:create_addition_create", "create_addition_create", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3303, 58)))
}

internal val Res.string.create_addition_create: StringResource by create_addition_createDelegate

private val entry_err_AcquisitionDateRequiredDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_err_AcquisitionDateRequired", "entry_err_AcquisitionDateRequired", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4437, 145)))
}

internal val Res.string.entry_err_AcquisitionDateRequired: StringResource by entry_err_AcquisitionDateRequiredDelegate

private val entry_err_InvalidSpeciesDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_err_InvalidSpecies", "entry_err_InvalidSpecies", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6653, 72)))
}

internal val Res.string.entry_err_InvalidSpecies: StringResource by entry_err_InvalidSpeciesDelegate

private val entry_field_AcquisitionDateDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_field_AcquisitionDate", "entry_field_AcquisitionDate", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8839, 87)))
}

internal val Res.string.entry_field_AcquisitionDate: StringResource by entry_field_AcquisitionDateDelegate

private val entry_tag_schema_cDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_tag_schema_c", "entry_tag_schema_c", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9921, 46)))
}

internal val Res.string.entry_tag_schema_c: StringResource by entry_tag_schema_cDelegate

private val group_edit_titleDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_edit_title", "group_edit_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10998, 72)))
}

internal val Res.string.group_edit_title: StringResource by group_edit_titleDelegate

private val group_phase_desc_pregnancyDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_phase_desc_pregnancy", "group_phase_desc_pregnancy", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12824, 210)))
}

internal val Res.string.group_phase_desc_pregnancy: StringResource by group_phase_desc_pregnancyDelegate

private val group_phase_rams_mating_prepDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_phase_rams_mating_prep", "group_phase_rams_mating_prep", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14586, 88)))
}

internal val Res.string.group_phase_rams_mating_prep: StringResource by group_phase_rams_mating_prepDelegate

private val groups_delete_titleDelegate: Lazy<StringResource> = lazy {
    StringResource("string:groups_delete_title", "groups_delete_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15524, 67)))
}

internal val Res.string.groups_delete_title: StringResource by groups_delete_titleDelegate

private val handover_detail_sourceDelegate: Lazy<StringResource> = lazy {
    StringResource("string:handover_detail_source", "handover_detail_source", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16937, 90)))
}

internal val Res.string.handover_detail_source: StringResource by handover_detail_sourceDelegate

private val nutrient_sodium_recommendationDelegate: Lazy<StringResource> = lazy {
    StringResource("string:nutrient_sodium_recommendation", "nutrient_sodium_recommendation", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 19799, 206)))
}

internal val Res.string.nutrient_sodium_recommendation: StringResource by nutrient_sodium_recommendationDelegate

private val push_test_supportingDelegate: Lazy<StringResource> = lazy {
    StringResource("string:push_test_supporting", "push_test_supporting", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21156, 260)))
}

internal val Res.string.push_test_supporting: StringResource by push_test_supportingDelegate

private val reg_gender_femaleDelegate: Lazy<StringResource> = lazy {
    StringResource("string:reg_gender_female", "reg_gender_female", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22352, 41)))
}

internal val Res.string.reg_gender_female: StringResource by reg_gender_femaleDelegate

private val reg_removal_transporter_vehicleDelegate: Lazy<StringResource> = lazy {
    StringResource("string:reg_removal_transporter_vehicle", "reg_removal_transporter_vehicle", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23554, 111)))
}

internal val Res.string.reg_removal_transporter_vehicle: StringResource by reg_removal_transporter_vehicleDelegate

private val stable_profile_altitudeDelegate: Lazy<StringResource> = lazy {
    StringResource("string:stable_profile_altitude", "stable_profile_altitude", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24632, 55)))
}

internal val Res.string.stable_profile_altitude: StringResource by stable_profile_altitudeDelegate

private val tag_schema_cDelegate: Lazy<StringResource> = lazy {
    StringResource("string:tag_schema_c", "tag_schema_c", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25653, 40)))
}

internal val Res.string.tag_schema_c: StringResource by tag_schema_cDelegate

private val variation_detail_section_additionDelegate: Lazy<StringResource> = lazy {
    StringResource("string:variation_detail_section_addition", "variation_detail_section_addition", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26700, 89)))
}

internal val Res.string.variation_detail_section_addition: StringResource by variation_detail_section_additionDelegate

@InternalResourceApi
internal fun _collectCommonMainString10Resources(map: MutableMap<String, StringResource>) {
    map.put("addition_origin_breeder_name_label", Res.string.addition_origin_breeder_name_label)
    map.put("cancel", Res.string.cancel)
    map.put("create_addition_create", Res.string.create_addition_create)
    map.put("entry_err_AcquisitionDateRequired", Res.string.entry_err_AcquisitionDateRequired)
    map.put("entry_err_InvalidSpecies", Res.string.entry_err_InvalidSpecies)
    map.put("entry_field_AcquisitionDate", Res.string.entry_field_AcquisitionDate)
    map.put("entry_tag_schema_c", Res.string.entry_tag_schema_c)
    map.put("group_edit_title", Res.string.group_edit_title)
    map.put("group_phase_desc_pregnancy", Res.string.group_phase_desc_pregnancy)
    map.put("group_phase_rams_mating_prep", Res.string.group_phase_rams_mating_prep)
    map.put("groups_delete_title", Res.string.groups_delete_title)
    map.put("handover_detail_source", Res.string.handover_detail_source)
    map.put("nutrient_sodium_recommendation", Res.string.nutrient_sodium_recommendation)
    map.put("push_test_supporting", Res.string.push_test_supporting)
    map.put("reg_gender_female", Res.string.reg_gender_female)
    map.put("reg_removal_transporter_vehicle", Res.string.reg_removal_transporter_vehicle)
    map.put("stable_profile_altitude", Res.string.stable_profile_altitude)
    map.put("tag_schema_c", Res.string.tag_schema_c)
    map.put("variation_detail_section_addition", Res.string.variation_detail_section_addition)
}
