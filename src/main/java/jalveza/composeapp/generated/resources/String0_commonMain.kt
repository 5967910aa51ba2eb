/*
 * Declares twenty lazily built string handles, each pointing at a byte range of
 * strings.commonMain.cvr, plus a function that registers them by key in a caller's map.
 * stringRecord turns a key, offset and size into a StringResource whose id is "string:" followed
 * by the key, with a single ResourceItem that has an empty qualifier set. Each property runs its
 * initializer on first read and caches the result, and _collectCommonMainString0Resources reads
 * every property, so calling it builds all twenty. The String10, String11 and String12 files also
 * call stringRecord, so all four files depend on its signature.
 */
package jalveza.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/** The string whose record stands in strings.commonMain.cvr at [offset], [size] bytes long. */
internal fun stringRecord(key: String, offset: Long, size: Long): StringResource = StringResource(
    "string:$key", key,
    setOf(ResourceItem(setOf(), "composeResources/jalveza.composeapp.generated.resources/values/strings.commonMain.cvr", offset, size)),
)

/**
 * With offset 0 and size 41 this record spans bytes 0 through 40 of the file; its id is
 * "string:action_cancel" and its key is "action_cancel".
 */
internal val Res.string.action_cancel: StringResource by lazy { stringRecord("action_cancel", 0, 41) }
internal val Res.string.addition_purchase_date_label: StringResource by lazy { stringRecord("addition_purchase_date_label", 1374, 80) }
internal val Res.string.common_description: StringResource by lazy { stringRecord("common_description", 2785, 50) }
internal val Res.string.entries_sort_code: StringResource by lazy { stringRecord("entries_sort_code", 3709, 45) }
/**
 * This is the longest record here, 223 bytes from 5339 and ending at byte 5561; the offset and
 * size must match the .cvr contents exactly, or the read returns bytes other than this string's
 * record.
 */
internal val Res.string.entry_err_BirthDateAfterAcquisition: StringResource by lazy { stringRecord("entry_err_BirthDateAfterAcquisition", 5339, 223) }
internal val Res.string.entry_err_RaceNotFound: StringResource by lazy { stringRecord("entry_err_RaceNotFound", 7442, 78) }
internal val Res.string.entry_field_LeftEarSchema: StringResource by lazy { stringRecord("entry_field_LeftEarSchema", 9232, 93) }
internal val Res.string.group_action_cat_health_check: StringResource by lazy { stringRecord("group_action_cat_health_check", 10344, 73) }
internal val Res.string.group_housing_barn: StringResource by lazy { stringRecord("group_housing_barn", 11408, 58) }
internal val Res.string.group_phase_dry_period: StringResource by lazy { stringRecord("group_phase_dry_period", 13959, 66) }
internal val Res.string.group_tab_actions: StringResource by lazy { stringRecord("group_tab_actions", 14981, 49) }
internal val Res.string.groups_empty: StringResource by lazy { stringRecord("groups_empty", 16022, 72) }
internal val Res.string.map_pick_selected: StringResource by lazy { stringRecord("map_pick_selected", 17481, 81) }
internal val Res.string.push_test_default_body: StringResource by lazy { stringRecord("push_test_default_body", 20380, 150) }
internal val Res.string.ration_mix_page_full: StringResource by lazy { stringRecord("ration_mix_page_full", 21734, 72) }
internal val Res.string.reg_removal_destination_country: StringResource by lazy { stringRecord("reg_removal_destination_country", 22789, 79) }
internal val Res.string.removal_kind_death: StringResource by lazy { stringRecord("removal_kind_death", 23927, 46) }
internal val Res.string.stable_tab_census: StringResource by lazy { stringRecord("stable_tab_census", 25085, 49) }
/**
 * This record is 44 bytes from 26047 and ends at 26090; as with every property here, the lazy
 * block runs at most once and later reads get the same object.
 */
internal val Res.string.tagging_filter_type1: StringResource by lazy { stringRecord("tagging_filter_type1", 26047, 44) }
internal val Res.string.variation_type_addition: StringResource by lazy { stringRecord("variation_type_addition", 27126, 55) }

/**
 * Call sites must opt in to InternalResourceApi before they can call this function.
 */
@InternalResourceApi
internal fun _collectCommonMainString0Resources(map: MutableMap<String, StringResource>) {
    // Each put uses the same key string that was passed to stringRecord for that property, so a
    // map lookup and a property access yield the same object; a key already in the map is
    // overwritten, not duplicated.
    map.put("action_cancel", Res.string.action_cancel)
    map.put("addition_purchase_date_label", Res.string.addition_purchase_date_label)
    map.put("common_description", Res.string.common_description)
    map.put("entries_sort_code", Res.string.entries_sort_code)
    map.put("entry_err_BirthDateAfterAcquisition", Res.string.entry_err_BirthDateAfterAcquisition)
    map.put("entry_err_RaceNotFound", Res.string.entry_err_RaceNotFound)
    map.put("entry_field_LeftEarSchema", Res.string.entry_field_LeftEarSchema)
    map.put("group_action_cat_health_check", Res.string.group_action_cat_health_check)
    map.put("group_housing_barn", Res.string.group_housing_barn)
    map.put("group_phase_dry_period", Res.string.group_phase_dry_period)
    map.put("group_tab_actions", Res.string.group_tab_actions)
    map.put("groups_empty", Res.string.groups_empty)
    map.put("map_pick_selected", Res.string.map_pick_selected)
    map.put("push_test_default_body", Res.string.push_test_default_body)
    map.put("ration_mix_page_full", Res.string.ration_mix_page_full)
    map.put("reg_removal_destination_country", Res.string.reg_removal_destination_country)
    map.put("removal_kind_death", Res.string.removal_kind_death)
    map.put("stable_tab_census", Res.string.stable_tab_census)
    map.put("tagging_filter_type1", Res.string.tagging_filter_type1)
    // Reading the property here runs its lazy initializer if nothing has read it yet.
    map.put("variation_type_addition", Res.string.variation_type_addition)
}
