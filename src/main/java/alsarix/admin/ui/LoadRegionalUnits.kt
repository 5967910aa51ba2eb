/*
 * Fetches the regional units for the picked item's id and exposes them through Compose state, or
 * records the failure's message.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.AdminHierarchyApi
import alsarix.admin.network.LookupItemDto

private suspend fun loadRegionalUnits(
    api: AdminHierarchyApi,
    picked: LookupItemDto,
    regionalUnits: MutableState<List<LookupItemDto>>,
    loadError: MutableState<String?>
) {
    try {
        // The list state is replaced only when this call returns without throwing.
        val units = api.regionalUnits(picked.id)
        regionalUnits.value = units
    } catch (e: Throwable) {
        loadError.value = e.message
    }
}
