/*
 * Adds twenty more string handles that read from strings.commonMain.cvr through stringRecord, with
 * a function that puts them into a caller's map by key. The key text appears in three places per
 * handle: the property name, the stringRecord argument and the map.put literal. The last two must
 * stay equal for a map lookup to return a handle carrying that same key. Initializers are lazy, so
 * nothing is built until a property is read, either directly or by
 * _collectCommonMainString11Resources.
 */
package jalveza.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Covers bytes 1073 through 1149; the next record, addition_origin_domestic in String12, begins at
 * 1151.
 */
internal val Res.string.addition_origin_country_label: StringResource by lazy { stringRecord("addition_origin_country_label", 1073, 77) }
internal val Res.string.coming_soon_default_subtitle: StringResource by lazy { stringRecord("coming_soon_default_subtitle", 2469, 128) }
internal val Res.string.create_addition_edit_title: StringResource by lazy { stringRecord("create_addition_edit_title", 3362, 90) }
internal val Res.string.entry_err_AgeMismatchAdult: StringResource by lazy { stringRecord("entry_err_AgeMismatchAdult", 4583, 174) }
internal val Res.string.entry_err_LeftEarMustBeEmpty: StringResource by lazy { stringRecord("entry_err_LeftEarMustBeEmpty", 6726, 152) }
internal val Res.string.entry_field_AnimalCode: StringResource by lazy { stringRecord("entry_field_AnimalCode", 8927, 62) }
internal val Res.string.entry_tag_type_electronic_ball: StringResource by lazy { stringRecord("entry_tag_type_electronic_ball", 9968, 86) }
internal val Res.string.group_field_animal_count: StringResource by lazy { stringRecord("group_field_animal_count", 11071, 60) }
/**
 * This is the longest record here, 191 bytes from 13035 and ending at 13225, shortly before
 * group_phase_desc_rams_mating_prep at 13227.
 */
internal val Res.string.group_phase_desc_rams_active_mating: StringResource by lazy { stringRecord("group_phase_desc_rams_active_mating", 13035, 191) }
internal val Res.string.group_phase_rams_rest: StringResource by lazy { stringRecord("group_phase_rams_rest", 14675, 53) }
internal val Res.string.groups_detail_placeholder: StringResource by lazy { stringRecord("groups_detail_placeholder", 15592, 149) }
internal val Res.string.handover_dialog_edit_title: StringResource by lazy { stringRecord("handover_dialog_edit_title", 17028, 90) }
/**
 * This is the shortest record here, 33 bytes from 20006, so it ends at 20038.
 */
internal val Res.string.picker_filter_all: StringResource by lazy { stringRecord("picker_filter_all", 20006, 33) }
internal val Res.string.push_test_title: StringResource by lazy { stringRecord("push_test_title", 21417, 83) }
internal val Res.string.reg_gender_male: StringResource by lazy { stringRecord("reg_gender_male", 22394, 47) }
/**
 * Takes 40 bytes from 23666 and ends at 23705, next to reg_species_sheep at 23707 in String12.
 */
internal val Res.string.reg_species_goat: StringResource by lazy { stringRecord("reg_species_goat", 23666, 40) }
internal val Res.string.stable_profile_auto_compute_revenue: StringResource by lazy { stringRecord("stable_profile_auto_compute_revenue", 24688, 139) }
internal val Res.string.tag_type_electronic_ball: StringResource by lazy { stringRecord("tag_type_electronic_ball", 25694, 80) }
internal val Res.string.variation_detail_status: StringResource by lazy { stringRecord("variation_detail_status", 26790, 55) }
/**
 * Declared last with the highest offset in this file: 41 bytes from 27910, ending at 27950.
 */
internal val Res.string.add_group: StringResource by lazy { stringRecord("add_group", 27910, 41) }

/**
 * Call sites need an InternalResourceApi opt-in.
 */
@InternalResourceApi
internal fun _collectCommonMainString11Resources(map: MutableMap<String, StringResource>) {
    // Fills the caller's map in place; a key already present is overwritten with this file's
    // handle.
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
    // Reading the property here runs its lazy block if nothing has read it before.
    map.put("add_group", Res.string.add_group)
}
