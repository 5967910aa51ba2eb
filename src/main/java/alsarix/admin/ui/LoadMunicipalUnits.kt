/*
 * Loads the municipal units for the picked item's id and writes them to Compose state for readers
 * to observe.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.AdminHierarchyApi
import alsarix.admin.network.LookupItemDto

private suspend fun loadMunicipalUnits(
    api: AdminHierarchyApi,
    picked: LookupItemDto,
    municipalUnits: MutableState<List<LookupItemDto>>,
    loadError: MutableState<String?>
) {
    try {
        val units = api.municipalUnits(picked.id)
        // loadError is left untouched on success, so a message from an earlier failure stays in
        // place.
        municipalUnits.value = units
    } catch (e: Throwable) {
        loadError.value = e.message
    }
}
