/*
 * Renders one card in the stable access list for a user. It works out each permission flag from
 * the stable's owner flags when the user owns the stable, and from the user's grant otherwise. It
 * then passes these flags, the shared states, the scope and the API unchanged to
 * StableCardContent. Reading the states' values here means the row recomposes when grants or busy
 * ids change.
 */
package alsarix.admin

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import alsarix.admin.network.AdminApi
import alsarix.admin.network.AdminStableDto
import alsarix.admin.network.StableAccessGrantDto
import alsarix.admin.network.UserSummary

import kotlinx.coroutines.CoroutineScope

/** Row content for one stable in the stable access dialog; owners take their rights from the stable itself. */
internal class StableAccessItemContent(
    val items: List<AdminStableDto>,
    val user: UserSummary,
    val grantsState: MutableState<Map<String, StableAccessGrantDto>>,
    val busyIdsState: MutableState<Set<String>>,
    val scope: CoroutineScope,
    val adminApi: AdminApi,
    val errorGeneric: String,
    val ownerSelfLabel: String,
    val actionErrorState: MutableState<String?>,
    val stablesState: MutableState<List<AdminStableDto>?>,
) {
    /**
     * The operator lets the row be called like a function with a list index, and index must lie
     * within items or items[index] throws.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
            val stable = items[index]
            // The owner check compares the stable's owner id with this user's id.
            val owner = stable.ownerUserId == user.id
            // The grant is null when the grants map has no entry for this stable's id.
            val grant = grantsState.value[stable.id]
            // Comparing with true maps a null grant to false, so a non-owner with no grant gets
            // every flag false, while an owner ignores the grant here.
            val canRegistry = if (owner) stable.ownerCanManageRegistry else grant?.canManageRegistry == true
            val canGroups = if (owner) stable.ownerCanManageGroups else grant?.canManageGroups == true
            val canChecks = if (owner) stable.ownerCanRunHerdChecks else grant?.canRunHerdChecks == true
            val canImpr =
                if (owner) stable.ownerCanManageHerdImprovement else grant?.canManageHerdImprovement == true
            val canVar = if (owner) stable.ownerCanApproveVariations else grant?.canApproveVariations == true
            val canTag = if (owner) stable.ownerCanApproveTagApplications else grant?.canApproveTagApplications == true
            // The notification flag always comes from the grant, even for owners, so an owner
            // without a grant entry shows false.
            val canNotif = grant?.receivesNotifications == true
            // The busy flag is true while this stable's id is in the shared busy set.
            val busy = busyIdsState.value.contains(stable.id)
            Card(modifier = Modifier.fillMaxWidth()) {
                StableCardContent(
                    stable = stable,
                    grant = grant,
                    busy = busy,
                    isOwner = owner,
                    canRegistry = canRegistry,
                    canGroups = canGroups,
                    canChecks = canChecks,
                    canImpr = canImpr,
                    canVar = canVar,
                    canTag = canTag,
                    canNotif = canNotif,
                    grantsState = grantsState,
                    busyIdsState = busyIdsState,
                    stablesState = stablesState,
                    scope = scope,
                    adminApi = adminApi,
                    user = user,
                    errorGeneric = errorGeneric,
                    ownerSelfLabel = ownerSelfLabel,
                    actionErrorState = actionErrorState,
                )
            }
    }
}
