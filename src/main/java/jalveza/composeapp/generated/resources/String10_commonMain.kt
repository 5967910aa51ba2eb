/*
 * Declares twenty further string handles on the same strings.commonMain.cvr file, each built
 * through stringRecord from String0_commonMain, and a function that copies them into a caller's
 * map under their keys. The offsets interleave with those of the other three files: 970 here falls
 * between 0 and 1374 in String0, so the one file holds records from all four sets in a single
 * sequence. Each lazy property builds its StringResource on first read and returns the cached
 * object afterwards.
 */
package jalveza.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Spans bytes 970 through 1071; addition_origin_country_label in String11 starts at 1073.
 */
internal val Res.string.addition_origin_breeder_name_label: StringResource by lazy { stringRecord("addition_origin_breeder_name_label", 970, 102) }
/**
 * The key cancel is distinct from action_cancel and common_cancel, and each has its own record;
 * this one is 34 bytes from 2434.
 */
internal val Res.string.cancel: StringResource by lazy { stringRecord("cancel", 2434, 34) }
internal val Res.string.create_addition_create: StringResource by lazy { stringRecord("create_addition_create", 3303, 58) }
internal val Res.string.entry_err_AcquisitionDateRequired: StringResource by lazy { stringRecord("entry_err_AcquisitionDateRequired", 4437, 145) }
internal val Res.string.entry_err_InvalidSpecies: StringResource by lazy { stringRecord("entry_err_InvalidSpecies", 6653, 72) }
internal val Res.string.entry_field_AcquisitionDate: StringResource by lazy { stringRecord("entry_field_AcquisitionDate", 8839, 87) }
internal val Res.string.entry_tag_schema_c: StringResource by lazy { stringRecord("entry_tag_schema_c", 9921, 46) }
internal val Res.string.group_edit_title: StringResource by lazy { stringRecord("group_edit_title", 10998, 72) }
internal val Res.string.group_phase_desc_pregnancy: StringResource by lazy { stringRecord("group_phase_desc_pregnancy", 12824, 210) }
internal val Res.string.group_phase_rams_mating_prep: StringResource by lazy { stringRecord("group_phase_rams_mating_prep", 14586, 88) }
internal val Res.string.groups_delete_title: StringResource by lazy { stringRecord("groups_delete_title", 15524, 67) }
internal val Res.string.handover_detail_source: StringResource by lazy { stringRecord("handover_detail_source", 16937, 90) }
internal val Res.string.nutrient_sodium_recommendation: StringResource by lazy { stringRecord("nutrient_sodium_recommendation", 19799, 206) }
/**
 * This is the longest record here, 260 bytes from 21156 and ending at byte 21415, just before
 * push_test_title at 21417.
 */
internal val Res.string.push_test_supporting: StringResource by lazy { stringRecord("push_test_supporting", 21156, 260) }
internal val Res.string.reg_gender_female: StringResource by lazy { stringRecord("reg_gender_female", 22352, 41) }
internal val Res.string.reg_removal_transporter_vehicle: StringResource by lazy { stringRecord("reg_removal_transporter_vehicle", 23554, 111) }
internal val Res.string.stable_profile_altitude: StringResource by lazy { stringRecord("stable_profile_altitude", 24632, 55) }
internal val Res.string.tag_schema_c: StringResource by lazy { stringRecord("tag_schema_c", 25653, 40) }
internal val Res.string.variation_detail_section_addition: StringResource by lazy { stringRecord("variation_detail_section_addition", 26700, 89) }
/**
 * Declared last while carrying the highest offset in this file, 27840; declaration order has no
 * effect, because each handle is reached by its name or its map key.
 */
internal val Res.string.group_type_non_productive: StringResource by lazy { stringRecord("group_type_non_productive", 27840, 69) }

/**
 * Callers have to opt in to InternalResourceApi to call this function.
 */
@InternalResourceApi
internal fun _collectCommonMainString10Resources(map: MutableMap<String, StringResource>) {
    // Writes into the passed map and returns nothing; an existing entry with the same key is
    // replaced by the handle from this file.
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
    // This read builds the handle if no earlier access has done so.
    map.put("group_type_non_productive", Res.string.group_type_non_productive)
}
