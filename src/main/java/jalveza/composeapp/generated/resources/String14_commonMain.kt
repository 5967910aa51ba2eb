package jalveza.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

private const val MD: String = "composeResources/jalveza.composeapp.generated.resources/"

private val addition_origin_region_labelDelegate: Lazy<StringResource> = lazy {
    StringResource("string:addition_origin_region_label", "addition_origin_region_label", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1247, 60)))
}

internal val Res.string.addition_origin_region_label: StringResource by addition_origin_region_labelDelegate

private val common_createDelegate: Lazy<StringResource> = lazy {
    StringResource("string:common_create", "common_create", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2689, 49)))
}

internal val Res.string.common_create: StringResource by common_createDelegate

private val create_addition_typeDelegate: Lazy<StringResource> = lazy {
    StringResource("string:create_addition_type", "create_addition_type", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3581, 68)))
}

internal val Res.string.create_addition_type: StringResource by create_addition_typeDelegate

private val entry_err_AnimalCodeFormatDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_err_AnimalCodeFormat", "entry_err_AnimalCodeFormat", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5111, 106)))
}

internal val Res.string.entry_err_AnimalCodeFormat: StringResource by entry_err_AnimalCodeFormatDelegate

private val entry_err_LeftEarSchemaRequiredDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_err_LeftEarSchemaRequired", "entry_err_LeftEarSchemaRequired", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7146, 163)))
}

internal val Res.string.entry_err_LeftEarSchemaRequired: StringResource by entry_err_LeftEarSchemaRequiredDelegate

private val entry_field_GenderDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_field_Gender", "entry_field_Gender", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9125, 38)))
}

internal val Res.string.entry_field_Gender: StringResource by entry_field_GenderDelegate

private val group_action_cat_antiparasiticDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_action_cat_antiparasitic", "group_action_cat_antiparasitic", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10212, 74)))
}

internal val Res.string.group_action_cat_antiparasitic: StringResource by group_action_cat_antiparasiticDelegate

private val group_field_speciesDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_field_species", "group_field_species", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11307, 43)))
}

internal val Res.string.group_field_species: StringResource by group_field_speciesDelegate

private val group_phase_desc_replacement_first_matingDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_phase_desc_replacement_first_mating", "group_phase_desc_replacement_first_mating", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13604, 165)))
}

internal val Res.string.group_phase_desc_replacement_first_mating: StringResource by group_phase_desc_replacement_first_matingDelegate

private val group_species_goatDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_species_goat", "group_species_goat", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14890, 42)))
}

internal val Res.string.group_species_goat: StringResource by group_species_goatDelegate

private val groups_dialog_savingDelegate: Lazy<StringResource> = lazy {
    StringResource("string:groups_dialog_saving", "groups_dialog_saving", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15871, 60)))
}

internal val Res.string.groups_dialog_saving: StringResource by groups_dialog_savingDelegate

private val map_attributionDelegate: Lazy<StringResource> = lazy {
    StringResource("string:map_attribution", "map_attribution", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17271, 79)))
}

internal val Res.string.map_attribution: StringResource by map_attributionDelegate

private val push_test_confirm_messageDelegate: Lazy<StringResource> = lazy {
    StringResource("string:push_test_confirm_message", "push_test_confirm_message", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20134, 157)))
}

internal val Res.string.push_test_confirm_message: StringResource by push_test_confirm_messageDelegate

private val ration_housing_lowlandDelegate: Lazy<StringResource> = lazy {
    StringResource("string:ration_housing_lowland", "ration_housing_lowland", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21607, 62)))
}

internal val Res.string.ration_housing_lowland: StringResource by ration_housing_lowlandDelegate

private val reg_removal_cremation_codeDelegate: Lazy<StringResource> = lazy {
    StringResource("string:reg_removal_cremation_code", "reg_removal_cremation_code", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22603, 106)))
}

internal val Res.string.reg_removal_cremation_code: StringResource by reg_removal_cremation_codeDelegate

private val removal_destination_euDelegate: Lazy<StringResource> = lazy {
    StringResource("string:removal_destination_eu", "removal_destination_eu", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23806, 50)))
}

internal val Res.string.removal_destination_eu: StringResource by removal_destination_euDelegate

private val stable_tab_animals_registryDelegate: Lazy<StringResource> = lazy {
    StringResource("string:stable_tab_animals_registry", "stable_tab_animals_registry", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24965, 63)))
}

internal val Res.string.stable_tab_animals_registry: StringResource by stable_tab_animals_registryDelegate

private val tagging_filter_allDelegate: Lazy<StringResource> = lazy {
    StringResource("string:tagging_filter_all", "tagging_filter_all", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25946, 34)))
}

internal val Res.string.tagging_filter_all: StringResource by tagging_filter_allDelegate

private val variation_docs_emptyDelegate: Lazy<StringResource> = lazy {
    StringResource("string:variation_docs_empty", "variation_docs_empty", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26972, 80)))
}

internal val Res.string.variation_docs_empty: StringResource by variation_docs_emptyDelegate

@InternalResourceApi
internal fun _collectCommonMainString14Resources(map: MutableMap<String, StringResource>) {
    map.put("addition_origin_region_label", Res.string.addition_origin_region_label)
    map.put("common_create", Res.string.common_create)
    map.put("create_addition_type", Res.string.create_addition_type)
    map.put("entry_err_AnimalCodeFormat", Res.string.entry_err_AnimalCodeFormat)
    map.put("entry_err_LeftEarSchemaRequired", Res.string.entry_err_LeftEarSchemaRequired)
    map.put("entry_field_Gender", Res.string.entry_field_Gender)
    map.put("group_action_cat_antiparasitic", Res.string.group_action_cat_antiparasitic)
    map.put("group_field_species", Res.string.group_field_species)
    map.put("group_phase_desc_replacement_first_mating", Res.string.group_phase_desc_replacement_first_mating)
    map.put("group_species_goat", Res.string.group_species_goat)
    map.put("groups_dialog_saving", Res.string.groups_dialog_saving)
    map.put("map_attribution", Res.string.map_attribution)
    map.put("push_test_confirm_message", Res.string.push_test_confirm_message)
    map.put("ration_housing_lowland", Res.string.ration_housing_lowland)
    map.put("reg_removal_cremation_code", Res.string.reg_removal_cremation_code)
    map.put("removal_destination_eu", Res.string.removal_destination_eu)
    map.put("stable_tab_animals_registry", Res.string.stable_tab_animals_registry)
    map.put("tagging_filter_all", Res.string.tagging_filter_all)
    map.put("variation_docs_empty", Res.string.variation_docs_empty)
}
