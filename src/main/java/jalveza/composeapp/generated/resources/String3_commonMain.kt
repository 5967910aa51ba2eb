package jalveza.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

private const val MD: String = "composeResources/jalveza.composeapp.generated.resources/"

private val action_saveDelegate: Lazy<StringResource> = lazy {
    StringResource("string:action_save", "action_save", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 184, 47)))
}

internal val Res.string.action_save: StringResource by action_saveDelegate

private val addition_transporter_code_optionalDelegate: Lazy<StringResource> = lazy {
    StringResource("string:addition_transporter_code_optional", "addition_transporter_code_optional", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1586, 122)))
}

internal val Res.string.addition_transporter_code_optional: StringResource by addition_transporter_code_optionalDelegate

private val common_modifyDelegate: Lazy<StringResource> = lazy {
    StringResource("string:common_modify", "common_modify", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2997, 53)))
}

internal val Res.string.common_modify: StringResource by common_modifyDelegate

private val entries_sort_speciesDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entries_sort_species", "entries_sort_species", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3833, 44)))
}

internal val Res.string.entries_sort_species: StringResource by entries_sort_speciesDelegate

private val entry_err_CategoryRequiredDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_err_CategoryRequired", "entry_err_CategoryRequired", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5867, 110)))
}

internal val Res.string.entry_err_CategoryRequired: StringResource by entry_err_CategoryRequiredDelegate

private val entry_err_RightEarMustBeElectronicOrBolusDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_err_RightEarMustBeElectronicOrBolus", "entry_err_RightEarMustBeElectronicOrBolus", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7782, 193)))
}

internal val Res.string.entry_err_RightEarMustBeElectronicOrBolus: StringResource by entry_err_RightEarMustBeElectronicOrBolusDelegate

private val entry_field_RaceDelegate: Lazy<StringResource> = lazy {
    StringResource("string:entry_field_Race", "entry_field_Race", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9522, 36)))
}

internal val Res.string.entry_field_Race: StringResource by entry_field_RaceDelegate

private val group_action_cat_otherDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_action_cat_other", "group_action_cat_other", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10584, 42)))
}

internal val Res.string.group_action_cat_other: StringResource by group_action_cat_otherDelegate

private val group_phase_desc_dry_periodDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_phase_desc_dry_period", "group_phase_desc_dry_period", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11592, 211)))
}

internal val Res.string.group_phase_desc_dry_period: StringResource by group_phase_desc_dry_periodDelegate

private val group_phase_lambs_ready_for_slaughterDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_phase_lambs_ready_for_slaughter", "group_phase_lambs_ready_for_slaughter", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14127, 85)))
}

internal val Res.string.group_phase_lambs_ready_for_slaughter: StringResource by group_phase_lambs_ready_for_slaughterDelegate

private val group_tab_milkingsDelegate: Lazy<StringResource> = lazy {
    StringResource("string:group_tab_milkings", "group_tab_milkings", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15130, 50)))
}

internal val Res.string.group_tab_milkings: StringResource by group_tab_milkingsDelegate

private val groups_titleDelegate: Lazy<StringResource> = lazy {
    StringResource("string:groups_title", "groups_title", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16364, 36)))
}

internal val Res.string.groups_title: StringResource by groups_titleDelegate

private val nutrient_energy_explanationDelegate: Lazy<StringResource> = lazy {
    StringResource("string:nutrient_energy_explanation", "nutrient_energy_explanation", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 18068, 247)))
}

internal val Res.string.nutrient_energy_explanation: StringResource by nutrient_energy_explanationDelegate

private val push_test_recipient_hintDelegate: Lazy<StringResource> = lazy {
    StringResource("string:push_test_recipient_hint", "push_test_recipient_hint", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20735, 72)))
}

internal val Res.string.push_test_recipient_hint: StringResource by push_test_recipient_hintDelegate

private val ration_nutrient_calciumDelegate: Lazy<StringResource> = lazy {
    StringResource("string:ration_nutrient_calcium", "ration_nutrient_calcium", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21924, 55)))
}

internal val Res.string.ration_nutrient_calcium: StringResource by ration_nutrient_calciumDelegate

private val reg_removal_merchant_codeDelegate: Lazy<StringResource> = lazy {
    StringResource("string:reg_removal_merchant_code", "reg_removal_merchant_code", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22985, 73)))
}

internal val Res.string.reg_removal_merchant_code: StringResource by reg_removal_merchant_codeDelegate

private val removal_kind_sale_descDelegate: Lazy<StringResource> = lazy {
    StringResource("string:removal_kind_sale_desc", "removal_kind_sale_desc", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24128, 150)))
}

internal val Res.string.removal_kind_sale_desc: StringResource by removal_kind_sale_descDelegate

private val stable_tab_herd_improvementDelegate: Lazy<StringResource> = lazy {
    StringResource("string:stable_tab_herd_improvement", "stable_tab_herd_improvement", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25252, 79)))
}

internal val Res.string.stable_tab_herd_improvement: StringResource by stable_tab_herd_improvementDelegate

private val tagging_status_pendingDelegate: Lazy<StringResource> = lazy {
    StringResource("string:tagging_status_pending", "tagging_status_pending", setOf(ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26213, 54)))
}

internal val Res.string.tagging_status_pending: StringResource by tagging_status_pendingDelegate

@InternalResourceApi
internal fun _collectCommonMainString3Resources(map: MutableMap<String, StringResource>) {
    map.put("action_save", Res.string.action_save)
    map.put("addition_transporter_code_optional", Res.string.addition_transporter_code_optional)
    map.put("common_modify", Res.string.common_modify)
    map.put("entries_sort_species", Res.string.entries_sort_species)
    map.put("entry_err_CategoryRequired", Res.string.entry_err_CategoryRequired)
    map.put("entry_err_RightEarMustBeElectronicOrBolus", Res.string.entry_err_RightEarMustBeElectronicOrBolus)
    map.put("entry_field_Race", Res.string.entry_field_Race)
    map.put("group_action_cat_other", Res.string.group_action_cat_other)
    map.put("group_phase_desc_dry_period", Res.string.group_phase_desc_dry_period)
    map.put("group_phase_lambs_ready_for_slaughter", Res.string.group_phase_lambs_ready_for_slaughter)
    map.put("group_tab_milkings", Res.string.group_tab_milkings)
    map.put("groups_title", Res.string.groups_title)
    map.put("nutrient_energy_explanation", Res.string.nutrient_energy_explanation)
    map.put("push_test_recipient_hint", Res.string.push_test_recipient_hint)
    map.put("ration_nutrient_calcium", Res.string.ration_nutrient_calcium)
    map.put("reg_removal_merchant_code", Res.string.reg_removal_merchant_code)
    map.put("removal_kind_sale_desc", Res.string.removal_kind_sale_desc)
    map.put("stable_tab_herd_improvement", Res.string.stable_tab_herd_improvement)
    map.put("tagging_status_pending", Res.string.tagging_status_pending)
}
