/*
 * Holds twenty more string resources in the same shape. Each one is an extension property on
 * Res.string whose lazy delegate, on first read, calls stringRecord with the property's own key
 * and two fixed numbers. Later reads return the cached StringResource.
 * _collectCommonMainString7Resources copies all twenty into a caller-supplied map keyed by those
 * names, building any record that has not been read yet.
 */
package jalveza.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * The delegate belongs to a top-level extension property, so one lazy instance serves every read
 * of Res.string.addition_breeder_name_label. There is no per-receiver copy.
 */
internal val Res.string.addition_breeder_name_label: StringResource by lazy { stringRecord("addition_breeder_name_label", 641, 87) }
internal val Res.string.addition_transporter_name_error: StringResource by lazy { stringRecord("addition_transporter_name_error", 2025, 143) }
internal val Res.string.common_search: StringResource by lazy { stringRecord("common_search", 3161, 45) }
internal val Res.string.entry_category_third: StringResource by lazy { stringRecord("entry_category_third", 4109, 64) }
internal val Res.string.entry_err_GenderRequired: StringResource by lazy { stringRecord("entry_err_GenderRequired", 6406, 96) }
internal val Res.string.entry_err_SpeciesRequired: StringResource by lazy { stringRecord("entry_err_SpeciesRequired", 8382, 101) }
internal val Res.string.entry_field_TagDate: StringResource by lazy { stringRecord("entry_field_TagDate", 9747, 79) }
internal val Res.string.group_create_title: StringResource by lazy { stringRecord("group_create_title", 10809, 50) }
internal val Res.string.group_phase_desc_lambs_weaning: StringResource by lazy { stringRecord("group_phase_desc_lambs_weaning", 12354, 142) }
internal val Res.string.group_phase_none: StringResource by lazy { stringRecord("group_phase_none", 14408, 52) }
internal val Res.string.groups_animal_count_single: StringResource by lazy { stringRecord("groups_animal_count_single", 15315, 50) }
internal val Res.string.handover_detail_dest: StringResource by lazy { stringRecord("handover_detail_dest", 16650, 88) }
internal val Res.string.nutrient_protein_explanation: StringResource by lazy { stringRecord("nutrient_protein_explanation", 19130, 252) }
internal val Res.string.push_test_send: StringResource by lazy { stringRecord("push_test_send", 20976, 46) }
internal val Res.string.ration_nutrient_sodium: StringResource by lazy { stringRecord("ration_nutrient_sodium", 22150, 46) }
internal val Res.string.reg_removal_slaughterhouse_code: StringResource by lazy { stringRecord("reg_removal_slaughterhouse_code", 23329, 83) }
/**
 * save is a key of its own, separate from common_save, and each has its own record. Changing one
 * leaves the other as it is.
 */
internal val Res.string.save: StringResource by lazy { stringRecord("save", 24480, 40) }
internal val Res.string.stable_tab_variations: StringResource by lazy { stringRecord("stable_tab_variations", 25517, 53) }
internal val Res.string.variation_detail_acquisition_date: StringResource by lazy { stringRecord("variation_detail_acquisition_date", 26448, 93) }
internal val Res.string.group_type_breeding_males: StringResource by lazy { stringRecord("group_type_breeding_males", 27591, 89) }

/**
 * Only callers that opt in to InternalResourceApi can call this. It adds to the given map and
 * never removes anything, so entries from other collectors stay unless a key matches one of these
 * twenty.
 */
@InternalResourceApi
internal fun _collectCommonMainString7Resources(map: MutableMap<String, StringResource>) {
    // Each put pairs a literal key with the property of the same name. A typo in the literal still
    // compiles and would only show up at run time, as a failed lookup by that name.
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
    // save goes under "save", and common_save goes under "common_save" in the String6 collector,
    // so both can sit in one map without replacing each other.
    map.put("save", Res.string.save)
    map.put("stable_tab_variations", Res.string.stable_tab_variations)
    map.put("variation_detail_acquisition_date", Res.string.variation_detail_acquisition_date)
    map.put("group_type_breeding_males", Res.string.group_type_breeding_males)
}
