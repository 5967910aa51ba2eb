package jalveza.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

private const val MD: String = "composeResources/jalveza.composeapp.generated.resources/"

private val addition_breeder_name_labelDelegate: Lazy<StringResource> = lazy {
    StringResource("string:addition_breeder_name_label", "addition_breeder_name_label", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 641, 87)))
}

internal val Res.string.addition_breeder_name_label: StringResource by addition_breeder_name_labelDelegate

private val addition_transporter_name_errorDelegate: Lazy<StringResource> = lazy {
    StringResource("string:addition_transporter_name_error", "addition_transporter_name_error", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2025, 143)))
}

internal val Res.string.addition_transporter_name_error: StringResource by addition_transporter_name_errorDelegate

private val common_searchDelegate: Lazy<StringResource> = lazy {
    StringResource("string:common_search", "common_search", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3161, 45)))
}

internal val Res.string.common_search: StringResource by common_searchDelegate

private val entry_category_thirdDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_category_third", "entry_category_third", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4109, 64)))
}

internal val Res.string.entry_category_third: StringResource by entry_category_thirdDelegate

private val entry_err_GenderRequiredDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_err_GenderRequired", "entry_err_GenderRequired", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6406, 96)))
}

internal val Res.string.entry_err_GenderRequired: StringResource by entry_err_GenderRequiredDelegate

private val entry_err_SpeciesRequiredDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_err_SpeciesRequired", "entry_err_SpeciesRequired", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8382, 101)))
}

internal val Res.string.entry_err_SpeciesRequired: StringResource by entry_err_SpeciesRequiredDelegate

private val entry_field_TagDateDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_field_TagDate", "entry_field_TagDate", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9747, 79)))
}

internal val Res.string.entry_field_TagDate: StringResource by entry_field_TagDateDelegate

private val group_create_titleDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_create_title", "group_create_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10809, 50)))
}

internal val Res.string.group_create_title: StringResource by group_create_titleDelegate

private val group_phase_desc_lambs_weaningDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_phase_desc_lambs_weaning", "group_phase_desc_lambs_weaning", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12354, 142)))
}

internal val Res.string.group_phase_desc_lambs_weaning: StringResource by group_phase_desc_lambs_weaningDelegate

private val group_phase_noneDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_phase_none", "group_phase_none", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14408, 52)))
}

internal val Res.string.group_phase_none: StringResource by group_phase_noneDelegate

private val groups_animal_count_singleDelegate: Lazy<StringResource> = lazy {
    StringResource("string:groups_animal_count_single", "groups_animal_count_single", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15315, 50)))
}

internal val Res.string.groups_animal_count_single: StringResource by groups_animal_count_singleDelegate

private val handover_detail_destDelegate: Lazy<StringResource> = lazy {
    StringResource("string:handover_detail_dest", "handover_detail_dest", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16650, 88)))
}

internal val Res.string.handover_detail_dest: StringResource by handover_detail_destDelegate

private val nutrient_protein_explanationDelegate: Lazy<StringResource> = lazy {
    StringResource("string:nutrient_protein_explanation", "nutrient_protein_explanation", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 19130, 252)))
}

internal val Res.string.nutrient_protein_explanation: StringResource by nutrient_protein_explanationDelegate

private val push_test_sendDelegate: Lazy<StringResource> = lazy {
    StringResource("string:push_test_send", "push_test_send", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20976, 46)))
}

internal val Res.string.push_test_send: StringResource by push_test_sendDelegate

private val ration_nutrient_sodiumDelegate: Lazy<StringResource> = lazy {
    StringResource("string:ration_nutrient_sodium", "ration_nutrient_sodium", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22150, 46)))
}

internal val Res.string.ration_nutrient_sodium: StringResource by ration_nutrient_sodiumDelegate

private val reg_removal_slaughterhouse_codeDelegate: Lazy<StringResource> = lazy {
    StringResource("string:reg_removal_slaughterhouse_code", "reg_removal_slaughterhouse_code", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23329, 83)))
}

internal val Res.string.reg_removal_slaughterhouse_code: StringResource by reg_removal_slaughterhouse_codeDelegate

private val saveDelegate: Lazy<StringResource> = lazy {
    StringResource("string:save", "save", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24480, 40)))
}

internal val Res.string.save: StringResource by saveDelegate

private val stable_tab_variationsDelegate: Lazy<StringResource> = lazy {
    StringResource("string:stable_tab_variations", "stable_tab_variations", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25517, 53)))
}

internal val Res.string.stable_tab_variations: StringResource by stable_tab_variationsDelegate

private val variation_detail_acquisition_dateDelegate: Lazy<StringResource> = lazy {
    StringResource("string:variation_detail_acquisition_date", "variation_detail_acquisition_date", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26448, 93)))
}

internal val Res.string.variation_detail_acquisition_date: StringResource by variation_detail_acquisition_dateDelegate

@InternalResourceApi
internal fun _collectCommonMainString7Resources(map: MutableMap<String, StringResource>) {
    map.put("addition_breeder_name_label", Res.string.addition_breeder_name_label)
    map.put("addition_transporter_name_error", Res.string.addition_transporter_name_error)
    map.put("common_search", Res.string.common_search)
    map.put("entry_category_third", Res.string.entry_category_third)
    map.put("entry_err_GenderRequired", Res.string.entry_err_GenderRequired)
    map.put("entry_err_SpeciesRequired", Res.string.entry_err_SpeciesRequired)
    map.put("entry_field_TagDate", Res.string.entry_field_TagDate)
    map.put("group_create_title", Res.string.group_create_title)
    map.put("group_phase_desc_lambs_weaning", Res.string.group_phase_desc_lambs_weaning)
    map.put("group_phase_none", Res.string.group_phase_none)
    map.put("groups_animal_count_single", Res.string.groups_animal_count_single)
    map.put("handover_detail_dest", Res.string.handover_detail_dest)
    map.put("nutrient_protein_explanation", Res.string.nutrient_protein_explanation)
    map.put("push_test_send", Res.string.push_test_send)
    map.put("ration_nutrient_sodium", Res.string.ration_nutrient_sodium)
    map.put("reg_removal_slaughterhouse_code", Res.string.reg_removal_slaughterhouse_code)
    map.put("save", Res.string.save)
    map.put("stable_tab_variations", Res.string.stable_tab_variations)
    map.put("variation_detail_acquisition_date", Res.string.variation_detail_acquisition_date)
}
