/*
 * Sends all six owner-permission flags for one stable in a single call. Success changes no local
 * state; any Exception shows a snackbar and increments stablesRefreshKey.
 */
package alsarix.admin

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import alsarix.admin.network.AdminApi
import alsarix.admin.network.AdminStableDto

internal suspend fun saveOwnerPermissions(
    adminApi: AdminApi,
    stable: AdminStableDto,
    regs: Boolean,
    grps: Boolean,
    chks: Boolean,
    herdImp: Boolean,
    apprVar: Boolean,
    apprTag: Boolean,
    snackbarHostState: SnackbarHostState,
    errorGeneric: String,
    stablesRefreshKey: MutableState<Int>,
) {
    try {
        // Named arguments tie each short parameter to its flag: regs to registry, grps to groups,
        // chks to herd checks, herdImp to herd improvement, and apprVar and apprTag to variation
        // and tag approvals.
        adminApi.setStableOwnerPermissions(
            stableId = stable.id,
            canManageRegistry = regs,
            canManageGroups = grps,
            canRunHerdChecks = chks,
            canManageHerdImprovement = herdImp,
            canApproveVariations = apprVar,
            canApproveTagApplications = apprTag,
        )
    } catch (e: Exception) {
        snackbarHostState.showSnackbar(e.message ?: errorGeneric)
        stablesRefreshKey.value += 1
    }
}
