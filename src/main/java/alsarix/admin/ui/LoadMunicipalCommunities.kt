/*
 * Fetches the municipal communities for the picked item's id into Compose state, turning any
 * failure into an error message instead of throwing.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.AdminHierarchyApi
import alsarix.admin.network.LookupItemDto

private suspend fun loadMunicipalCommunities(
    api: AdminHierarchyApi,
    picked: LookupItemDto,
    municipalCommunities: MutableState<List<LookupItemDto>>,
    loadError: MutableState<String?>
) {
    try {
        val units = api.municipalCommunities(picked.id)
        municipalCommunities.value = units
    } catch (e: Throwable) {
        // On failure the list state keeps its previous value, and the stored message may be null.
        loadError.value = e.message
    }
}
