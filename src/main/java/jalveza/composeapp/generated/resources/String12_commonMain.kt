/*
 * Defines twenty more handles, each a lazily built StringResource that points at bytes of
 * strings.commonMain.cvr through stringRecord, together with a function that registers them under
 * their keys. Offsets here continue the interleaving of the other three files; for example, 1151
 * follows 1073 from String11, so all four files share one offset sequence in a single file.
 * _collectCommonMainString12Resources reads every property, which runs each lazy initializer once
 * and then returns the cached objects.
 */
package jalveza.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Spans bytes 1151 through 1198.
 */
internal val Res.string.addition_origin_domestic: StringResource by lazy { stringRecord("addition_origin_domestic", 1151, 48) }
/**
 * common_cancel and action_cancel both take 41 bytes but have separate offsets, 2598 and 0, so
 * each reads its own record.
 */
internal val Res.string.common_cancel: StringResource by lazy { stringRecord("common_cancel", 2598, 41) }
internal val Res.string.create_addition_operation: StringResource by lazy { stringRecord("create_addition_operation", 3453, 65) }
/**
 * This is the longest record here, 178 bytes from 4758 and ending at byte 4935.
 */
internal val Res.string.entry_err_AgeMismatchYoung: StringResource by lazy { stringRecord("entry_err_AgeMismatchYoung", 4758, 178) }
internal val Res.string.entry_err_LeftEarMustBeType1: StringResource by lazy { stringRecord("entry_err_LeftEarMustBeType1", 6879, 140) }
internal val Res.string.entry_field_BirthDate: StringResource by lazy { stringRecord("entry_field_BirthDate", 8990, 81) }
internal val Res.string.entry_tag_type_electronic_ear: StringResource by lazy { stringRecord("entry_tag_type_electronic_ear", 10055, 85) }
internal val Res.string.group_field_animal_count_hint: StringResource by lazy { stringRecord("group_field_animal_count_hint", 11132, 117) }
/**
 * Takes 173 bytes from 13227, following the String11 record that ends at 13225.
 */
internal val Res.string.group_phase_desc_rams_mating_prep: StringResource by lazy { stringRecord("group_phase_desc_rams_mating_prep", 13227, 173) }
internal val Res.string.group_phase_replacement_first_mating: StringResource by lazy { stringRecord("group_phase_replacement_first_mating", 14729, 72) }
internal val Res.string.groups_dialog_description_label: StringResource by lazy { stringRecord("groups_dialog_description_label", 15742, 63) }
internal val Res.string.handover_dialog_title: StringResource by lazy { stringRecord("handover_dialog_title", 17119, 61) }
/**
 * Takes 48 bytes from 20040, shortly after picker_filter_all in String11, which ends at 20038.
 */
internal val Res.string.push_test_body_label: StringResource by lazy { stringRecord("push_test_body_label", 20040, 48) }
internal val Res.string.push_test_title_label: StringResource by lazy { stringRecord("push_test_title_label", 21501, 45) }
internal val Res.string.reg_removal_buyer: StringResource by lazy { stringRecord("reg_removal_buyer", 22442, 49) }
internal val Res.string.reg_species_sheep: StringResource by lazy { stringRecord("reg_species_sheep", 23707, 45) }
internal val Res.string.stable_profile_gps: StringResource by lazy { stringRecord("stable_profile_gps", 24828, 66) }
internal val Res.string.tag_type_electronic_ear: StringResource by lazy { stringRecord("tag_type_electronic_ear", 25775, 79) }
internal val Res.string.variation_detail_type: StringResource by lazy { stringRecord("variation_detail_type", 26846, 45) }
/**
 * Has the highest offset among the four files: 53 bytes from 27952, ending at 28004.
 */
internal val Res.string.ration_help_about: StringResource by lazy { stringRecord("ration_help_about", 27952, 53) }

/**
 * Callers must opt in to InternalResourceApi.
 */
@InternalResourceApi
internal fun _collectCommonMainString12Resources(map: MutableMap<String, StringResource>) {
    // Writes into the given map and returns nothing; a key already present is replaced by this
    // file's handle.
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
    // The read here builds the ration_help_about handle on first use.
    map.put("ration_help_about", Res.string.ration_help_about)
}
