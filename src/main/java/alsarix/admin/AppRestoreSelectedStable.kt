/*
 * Keeps the held stable object in step with the stored selected id. It looks the id up in the full
 * stable list, drops a stored selection that is no longer listed, and clears the object when no id
 * is set.
 */
package alsarix.admin

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import alsarix.admin.network.StableDto
import alsarix.admin.network.StablesApi
import alsarix.admin.session.SessionStore

internal suspend fun appRestoreSelectedStable(
    token: State<String?>,
    selectedStableId: State<String?>,
    selectedStable: MutableState<StableDto?>,
    stablesApi: StablesApi,
    session: SessionStore,
    stableLoadError: MutableState<String?>,
) {
    // A fetch happens only when a token exists and the held stable does not already match the
    // selected id.
    if (token.value != null && selectedStableId.value != null && selectedStable.value?.id != selectedStableId.value) {
        runCatching { stablesApi.listAllAsActingUser() }
            .onSuccess { list ->
                val found = list.find { it.id == selectedStableId.value }
                if (found != null) {
                    selectedStable.value = found
                } else {
                    session.clearSelectedStable()
                }
            }
            .onFailure { stableLoadError.value = it.message }
    } else if (selectedStableId.value == null) {
        selectedStable.value = null
    }
}
