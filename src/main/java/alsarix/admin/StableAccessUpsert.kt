package alsarix.admin

import androidx.compose.runtime.MutableState
import alsarix.admin.network.AdminApi
import alsarix.admin.network.AdminStableDto
import alsarix.admin.network.StableAccessGrantDto
import alsarix.admin.network.UserSummary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Sets the user's rights on one stable. For the stable's owner the six rights are the stable's own
 * owner permissions; for anyone else no right at all revokes the grant, and otherwise the grant is
 * written whole. The stable is busy until the call ends; the grants are read again afterwards.
 */
internal fun stableAccessUpsert(
    scope: CoroutineScope,
    actionError: MutableState<String?>,
    busyIds: MutableState<Set<String>>,
    user: UserSummary,
    adminApi: AdminApi,
    errorGeneric: String,
    stables: MutableState<List<AdminStableDto>?>,
    grants: MutableState<Map<String, StableAccessGrantDto>>,
    stable: AdminStableDto,
    canRegistry: Boolean,
    canGroups: Boolean,
    canChecks: Boolean,
    canHerdImp: Boolean,
    canApproveVar: Boolean,
    canApproveTag: Boolean,
    canNotif: Boolean,
) {
    scope.launch {
        busyIds.value = busyIds.value + stable.id
        actionError.value = null
        try {
            if (stable.ownerUserId == user.id) {
                adminApi.setStableOwnerPermissions(
                    stable.id, canRegistry, canGroups, canChecks, canHerdImp, canApproveVar, canApproveTag,
                )
                stables.value = stables.value?.map {
                    if (it.id != stable.id) it else it.copy(
                        ownerCanManageRegistry = canRegistry,
                        ownerCanManageGroups = canGroups,
                        ownerCanRunHerdChecks = canChecks,
                        ownerCanManageHerdImprovement = canHerdImp,
                        ownerCanApproveVariations = canApproveVar,
                        ownerCanApproveTagApplications = canApproveTag,
                    )
                }
            } else if (!canRegistry && !canGroups && !canChecks && !canHerdImp && !canApproveVar && !canApproveTag) {
                adminApi.revokeStableAccess(user.id, stable.id)
            } else {
                adminApi.grantStableAccess(
                    user.id, stable.id, canRegistry, canGroups, canChecks, canHerdImp, canApproveVar, canApproveTag, canNotif,
                )
            }
            grants.value = adminApi.getStableAccessGrants(user.id).associateBy { it.stableId }
        } catch (e: Exception) {
            actionError.value = e.message ?: errorGeneric
        } finally {
            busyIds.value = busyIds.value - stable.id
        }
    }
}
