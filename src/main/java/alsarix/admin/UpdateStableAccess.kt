/*
 * Applies per-stable permission flags for a user. When every flag is off, access is revoked;
 * otherwise it is granted with the flags and the notif setting. Afterwards a counter is bumped
 * that observers can use to re-fetch access data.
 */
package alsarix.admin

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.AdminApi
import alsarix.admin.network.AdminStableDto
import alsarix.admin.network.UserSummary

suspend fun updateStableAccess(
    regs: Boolean,
    grps: Boolean,
    chks: Boolean,
    herdImp: Boolean,
    apprVar: Boolean,
    apprTag: Boolean,
    adminApi: AdminApi,
    current: UserSummary,
    stable: AdminStableDto,
    notif: Boolean,
    snackbarHostState: SnackbarHostState,
    errorGeneric: String,
    accessRefreshKey: MutableState<Int>
) {
    try {
        // With no permission left, the access is removed entirely
        if (!regs && !grps && !chks && !herdImp && !apprVar && !apprTag) {
            adminApi.revokeStableAccess(current.id, stable.id)
        } else {
            adminApi.grantStableAccess(
                current.id, stable.id, regs, grps, chks, herdImp, apprVar, apprTag, notif
            )
        }
    } catch (e: Exception) {
        snackbarHostState.showSnackbar(e.message ?: errorGeneric)
    }
    // This sits outside the try, so the refresh key increments whether the call succeeded or
    // failed.
    accessRefreshKey.value++
}
