/*
 * Declares twenty more StringResource properties, each built lazily through stringRecord, and a
 * function that loads them into a name-keyed map. Reading a property runs its initializer once and
 * caches the result. The collector reads all twenty in declaration order, so it both builds and
 * registers them. The map is the only state the function touches beyond the lazy cells.
 */
package jalveza.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * 110 equals 42 + 67 + 1 from action_delete_group in String1. In turn, 110 + 73 + 1 = 184 is the
 * start of action_save in String3, so these first entries chain across the files one after
 * another.
 */
internal val Res.string.action_edit_group: StringResource by lazy { stringRecord("action_edit_group", 110, 73) }
internal val Res.string.addition_section_transport: StringResource by lazy { stringRecord("addition_section_transport", 1527, 58) }
/**
 * If one initializer throws, only that property stays unbuilt, and properties already read keep
 * their values. The collector stops at the failing put, leaving the earlier keys in the map.
 */
internal val Res.string.common_error_generic: StringResource by lazy { stringRecord("common_error_generic", 2888, 108) }
internal val Res.string.entries_sort_race: StringResource by lazy { stringRecord("entries_sort_race", 3795, 37) }
internal val Res.string.entry_err_BirthDateRequired: StringResource by lazy { stringRecord("entry_err_BirthDateRequired", 5731, 135) }
internal val Res.string.entry_err_RightEarMustBeBolus: StringResource by lazy { stringRecord("entry_err_RightEarMustBeBolus", 7616, 165) }
internal val Res.string.entry_field_OriginCountry: StringResource by lazy { stringRecord("entry_field_OriginCountry", 9448, 73) }
internal val Res.string.group_action_cat_milk_withdrawal: StringResource by lazy { stringRecord("group_action_cat_milk_withdrawal", 10499, 84) }
internal val Res.string.group_housing_mountain: StringResource by lazy { stringRecord("group_housing_mountain", 11529, 62) }
internal val Res.string.group_phase_growth: StringResource by lazy { stringRecord("group_phase_growth", 14076, 50) }
internal val Res.string.group_tab_costs: StringResource by lazy { stringRecord("group_tab_costs", 15090, 39) }
internal val Res.string.groups_empty_title: StringResource by lazy { stringRecord("groups_empty_title", 16273, 90) }
internal val Res.string.nutrient_calcium_recommendation: StringResource by lazy { stringRecord("nutrient_calcium_recommendation", 17844, 223) }
internal val Res.string.push_test_error: StringResource by lazy { stringRecord("push_test_error", 20623, 111) }
internal val Res.string.ration_mix_page_roughage: StringResource by lazy { stringRecord("ration_mix_page_roughage", 21859, 64) }
internal val Res.string.reg_removal_merchant: StringResource by lazy { stringRecord("reg_removal_merchant", 22936, 48) }
internal val Res.string.removal_kind_sale: StringResource by lazy { stringRecord("removal_kind_sale", 24086, 41) }
internal val Res.string.stable_tab_herd_checks: StringResource by lazy { stringRecord("stable_tab_herd_checks", 25177, 74) }
internal val Res.string.tagging_status_completed: StringResource by lazy { stringRecord("tagging_status_completed", 26148, 64) }
/**
 * 27237 equals 27182 + 54 + 1, following variation_type_removal in String1.
 */
internal val Res.string.variation_type_handover: StringResource by lazy { stringRecord("variation_type_handover", 27237, 55) }

/**
 * Requires opt-in to InternalResourceApi. The function has no return value. Its only effects are
 * the twenty put calls on the given map and any lazy initializers they trigger.
 */
@InternalResourceApi
internal fun _collectCommonMainString2Resources(map: MutableMap<String, StringResource>) {
    // The literal key must stay identical to the property name if lookups by name are to find this
    // entry. Nothing ties the two together at compile time.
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
    // After this last put, the map holds the twenty keys listed here, overwriting any equal keys
    // placed earlier.
    map.put("variation_type_handover", Res.string.variation_type_handover)
}
