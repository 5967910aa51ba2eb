/*
 * Declares twenty StringResource handles as extension properties on Res.string and a collector
 * that files each one under its key in a map the caller provides. Each property passes its key and
 * two integers to stringRecord on first read and keeps the result. The collector reads every
 * property, so one call builds and registers all twenty. Keys in the map match the property names
 * exactly. Neither part needs the other to run first.
 */
package jalveza.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * The lazy delegate runs stringRecord only on the first read and returns the same instance
 * afterwards. With Kotlin's default synchronized mode, threads racing on that first read still get
 * one object. A delegated extension property keeps its delegate in a single top-level field, so
 * the Res.string receiver never selects a different value.
 */
internal val Res.string.addition_origin_eu: StringResource by lazy { stringRecord("addition_origin_eu", 1200, 46) }
/**
 * The first argument plus the second, plus one, gives the first argument of the matching record in
 * String14: 2640 + 48 + 1 = 2689 for common_create. Likewise 1200 + 46 + 1 = 1247 for
 * addition_origin_region_label.
 */
internal val Res.string.common_clear: StringResource by lazy { stringRecord("common_clear", 2640, 48) }
internal val Res.string.create_addition_title: StringResource by lazy { stringRecord("create_addition_title", 3519, 61) }
internal val Res.string.entry_err_AnimalCodeDoesNotMatchOperation: StringResource by lazy { stringRecord("entry_err_AnimalCodeDoesNotMatchOperation", 4937, 173) }
internal val Res.string.entry_err_LeftEarRequired: StringResource by lazy { stringRecord("entry_err_LeftEarRequired", 7020, 125) }
internal val Res.string.entry_field_Category: StringResource by lazy { stringRecord("entry_field_Category", 9072, 52) }
internal val Res.string.entry_tag_type_old: StringResource by lazy { stringRecord("entry_tag_type_old", 10141, 70) }
internal val Res.string.group_field_name: StringResource by lazy { stringRecord("group_field_name", 11250, 56) }
internal val Res.string.group_phase_desc_rams_rest: StringResource by lazy { stringRecord("group_phase_desc_rams_rest", 13401, 202) }
internal val Res.string.group_phase_replacement_integration: StringResource by lazy { stringRecord("group_phase_replacement_integration", 14802, 87) }
internal val Res.string.groups_dialog_name_label: StringResource by lazy { stringRecord("groups_dialog_name_label", 15806, 64) }
internal val Res.string.handover_source_label: StringResource by lazy { stringRecord("handover_source_label", 17181, 89) }
internal val Res.string.push_test_cancel: StringResource by lazy { stringRecord("push_test_cancel", 20089, 44) }
internal val Res.string.ration_housing_barn: StringResource by lazy { stringRecord("ration_housing_barn", 21547, 59) }
internal val Res.string.reg_removal_buyer_code: StringResource by lazy { stringRecord("reg_removal_buyer_code", 22492, 110) }
internal val Res.string.removal_destination_domestic: StringResource by lazy { stringRecord("removal_destination_domestic", 23753, 52) }
internal val Res.string.stable_profile_milk_price: StringResource by lazy { stringRecord("stable_profile_milk_price", 24895, 69) }
internal val Res.string.tagging_docs_title: StringResource by lazy { stringRecord("tagging_docs_title", 25855, 90) }
internal val Res.string.variation_details_title: StringResource by lazy { stringRecord("variation_details_title", 26892, 79) }
/**
 * The first arguments rise in declaration order, from 1200 up to 28006 here. The file therefore
 * follows those numbers rather than the alphabet, which is why ration_help_advice comes last.
 */
internal val Res.string.ration_help_advice: StringResource by lazy { stringRecord("ration_help_advice", 28006, 58) }

/**
 * Callers must opt in to InternalResourceApi. The function only adds entries and never clears the
 * map, so existing entries stay unless a key here matches one; MutableMap.put then replaces the
 * old value.
 */
@InternalResourceApi
internal fun _collectCommonMainString13Resources(map: MutableMap<String, StringResource>) {
    // Reading Res.string.addition_origin_eu here triggers its lazy initializer. Once this function
    // returns, every record in the file has been built.
    map.put("addition_origin_eu", Res.string.addition_origin_eu)
    map.put("common_clear", Res.string.common_clear)
    map.put("create_addition_title", Res.string.create_addition_title)
    map.put("entry_err_AnimalCodeDoesNotMatchOperation", Res.string.entry_err_AnimalCodeDoesNotMatchOperation)
    map.put("entry_err_LeftEarRequired", Res.string.entry_err_LeftEarRequired)
    map.put("entry_field_Category", Res.string.entry_field_Category)
    map.put("entry_tag_type_old", Res.string.entry_tag_type_old)
    map.put("group_field_name", Res.string.group_field_name)
    map.put("group_phase_desc_rams_rest", Res.string.group_phase_desc_rams_rest)
    map.put("group_phase_replacement_integration", Res.string.group_phase_replacement_integration)
    map.put("groups_dialog_name_label", Res.string.groups_dialog_name_label)
    map.put("handover_source_label", Res.string.handover_source_label)
    map.put("push_test_cancel", Res.string.push_test_cancel)
    map.put("ration_housing_barn", Res.string.ration_housing_barn)
    map.put("reg_removal_buyer_code", Res.string.reg_removal_buyer_code)
    map.put("removal_destination_domestic", Res.string.removal_destination_domestic)
    map.put("stable_profile_milk_price", Res.string.stable_profile_milk_price)
    map.put("tagging_docs_title", Res.string.tagging_docs_title)
    map.put("variation_details_title", Res.string.variation_details_title)
    // The key strings are literals, independent of the property names. Renaming a property without
    // changing its literal leaves the old key in the map.
    map.put("ration_help_advice", Res.string.ration_help_advice)
}
