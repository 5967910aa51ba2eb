/*
 * Declares twenty string resources as lazily built extension properties on Res.string and
 * registers them by key into a map the caller supplies. Each property calls stringRecord once, on
 * its first read, with its own key and two fixed numbers. It then keeps the resulting
 * StringResource for every later read. _collectCommonMainString6Resources reads all twenty
 * properties, so calling it builds any record not yet built and stores each one under the key
 * string it was built with.
 */
package jalveza.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Kotlin's lazy delegate is synchronized by default, so two threads reading this for the first
 * time still cause a single stringRecord call. For example, the first read runs
 * stringRecord("addition_breeder_code_own_farm", 458, 182), and every later read returns that same
 * object.
 */
internal val Res.string.addition_breeder_code_own_farm: StringResource by lazy { stringRecord("addition_breeder_code_own_farm", 458, 182) }
internal val Res.string.addition_transporter_license_label: StringResource by lazy { stringRecord("addition_transporter_license_label", 1938, 86) }
/**
 * The key appears three times: in the property name, in the stringRecord argument and in the
 * map.put below. All three must stay identical, or a lookup by name reaches a different entry or
 * none.
 */
internal val Res.string.common_save: StringResource by lazy { stringRecord("common_save", 3113, 47) }
internal val Res.string.entry_category_malformation: StringResource by lazy { stringRecord("entry_category_malformation", 4029, 79) }
/**
 * The mixed case is part of the key, and String keys compare case-sensitively. A lookup by
 * "entry_err_duplicateinsamevariation" would therefore find nothing.
 */
internal val Res.string.entry_err_DuplicateInSameVariation: StringResource by lazy { stringRecord("entry_err_DuplicateInSameVariation", 6247, 158) }
internal val Res.string.entry_err_RightEarSchemaRequired: StringResource by lazy { stringRecord("entry_err_RightEarSchemaRequired", 8225, 156) }
internal val Res.string.entry_field_Species: StringResource by lazy { stringRecord("entry_field_Species", 9703, 43) }
internal val Res.string.group_action_cat_vaccination: StringResource by lazy { stringRecord("group_action_cat_vaccination", 10740, 68) }
internal val Res.string.group_phase_desc_lambs_ready_for_slaughter: StringResource by lazy { stringRecord("group_phase_desc_lambs_ready_for_slaughter", 12171, 182) }
internal val Res.string.group_phase_mothers_lactation: StringResource by lazy { stringRecord("group_phase_mothers_lactation", 14330, 77) }
internal val Res.string.groups_animal_count: StringResource by lazy { stringRecord("groups_animal_count", 15271, 43) }
internal val Res.string.handover_detail_date: StringResource by lazy { stringRecord("handover_detail_date", 16569, 80) }
internal val Res.string.nutrient_phosphorus_recommendation: StringResource by lazy { stringRecord("nutrient_phosphorus_recommendation", 18819, 310) }
internal val Res.string.push_test_section_recipient: StringResource by lazy { stringRecord("push_test_section_recipient", 20912, 63) }
internal val Res.string.ration_nutrient_protein: StringResource by lazy { stringRecord("ration_nutrient_protein", 22094, 55) }
internal val Res.string.reg_removal_slaughterhouse: StringResource by lazy { stringRecord("reg_removal_slaughterhouse", 23274, 54) }
internal val Res.string.removal_kind_transfer: StringResource by lazy { stringRecord("removal_kind_transfer", 24426, 53) }
internal val Res.string.stable_tab_tagging: StringResource by lazy { stringRecord("stable_tab_tagging", 25470, 46) }
internal val Res.string.tagging_tab_replacements: StringResource by lazy { stringRecord("tagging_tab_replacements", 26375, 72) }
/**
 * This entry is listed last, after the alphabetical run above. Its place changes nothing, since
 * each property is reached by its name.
 */
internal val Res.string.group_type_productive_mothers: StringResource by lazy { stringRecord("group_type_productive_mothers", 27501, 89) }

/**
 * Marked InternalResourceApi, so code outside must opt in to call it. It writes into the given map
 * and returns nothing; the caller owns the map and chooses its type.
 */
@InternalResourceApi
internal fun _collectCommonMainString6Resources(map: MutableMap<String, StringResource>) {
    // Reading the property here forces its lazy record to be built if it was not already. map.put
    // replaces any value stored under the same key, so calling the function twice leaves the same
    // twenty entries.
    map.put("addition_breeder_code_own_farm", Res.string.addition_breeder_code_own_farm)
    map.put("addition_transporter_license_label", Res.string.addition_transporter_license_label)
    map.put("common_save", Res.string.common_save)
    map.put("entry_category_malformation", Res.string.entry_category_malformation)
    map.put("entry_err_DuplicateInSameVariation", Res.string.entry_err_DuplicateInSameVariation)
    map.put("entry_err_RightEarSchemaRequired", Res.string.entry_err_RightEarSchemaRequired)
    map.put("entry_field_Species", Res.string.entry_field_Species)
    map.put("group_action_cat_vaccination", Res.string.group_action_cat_vaccination)
    map.put("group_phase_desc_lambs_ready_for_slaughter", Res.string.group_phase_desc_lambs_ready_for_slaughter)
    map.put("group_phase_mothers_lactation", Res.string.group_phase_mothers_lactation)
    map.put("groups_animal_count", Res.string.groups_animal_count)
    map.put("handover_detail_date", Res.string.handover_detail_date)
    map.put("nutrient_phosphorus_recommendation", Res.string.nutrient_phosphorus_recommendation)
    map.put("push_test_section_recipient", Res.string.push_test_section_recipient)
    map.put("ration_nutrient_protein", Res.string.ration_nutrient_protein)
    map.put("reg_removal_slaughterhouse", Res.string.reg_removal_slaughterhouse)
    map.put("removal_kind_transfer", Res.string.removal_kind_transfer)
    map.put("stable_tab_tagging", Res.string.stable_tab_tagging)
    map.put("tagging_tab_replacements", Res.string.tagging_tab_replacements)
    map.put("group_type_productive_mothers", Res.string.group_type_productive_mothers)
}
