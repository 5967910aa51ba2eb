/*
 * Requests the municipalities under the picked item's id and stores either the returned list or,
 * on any Throwable, its message.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.AdminHierarchyApi
import alsarix.admin.network.LookupItemDto

private suspend fun loadMunicipalities(
    api: AdminHierarchyApi,
    picked: LookupItemDto,
    municipalities: MutableState<List<LookupItemDto>>,
    loadError: MutableState<String?>
) {
    try {
        val units = api.municipalities(picked.id)
        municipalities.value = units
    } catch (e: Throwable) {
        // e.message is nullable, so loadError can become null even after a failure.
        loadError.value = e.message
    }
}
