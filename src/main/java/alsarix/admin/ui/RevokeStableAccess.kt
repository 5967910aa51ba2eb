/*
 * Revokes one user's access to a stable, using the admin call when an acting owner id is given,
 * then clears that user's busy mark.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.StableAccessUserDto
import alsarix.admin.network.StableDto
import alsarix.admin.network.StablesApi

internal suspend fun revokeStableAccess(
    actAsOwnerId: String?,
    stablesApi: StablesApi,
    stable: StableDto,
    target: StableAccessUserDto,
    errorGeneric: String,
    users: MutableState<List<StableAccessUserDto>>,
    actionError: MutableState<String>,
    busyIds: MutableState<Set<String>>,
) {
    try {
        if (actAsOwnerId != null) {
            stablesApi.revokeAccessAsAdmin(stable.id, actAsOwnerId, target.userId)
        } else {
            stablesApi.revokeAccess(stable.id, target.userId)
        }
        // Runs only if the revoke call returned, and removes every entry with that userId.
        users.value = users.value.filterNot { it.userId == target.userId }
    } catch (ex: Exception) {
        actionError.value = ex.message ?: errorGeneric
    } finally {
        // Because this is in finally, the mark clears after a failure too.
        busyIds.value = busyIds.value - target.userId
    }
}
