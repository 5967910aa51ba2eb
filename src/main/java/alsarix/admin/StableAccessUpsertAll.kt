/*
 * Wraps one fixed call to stableAccessUpsert as a no-argument function object, so it can be passed
 * wherever a () -> Unit callback is expected. The constructor captures the stable, the user, the
 * API, the coroutine scope, the error text and the four MutableState holders, and invoke forwards
 * them unchanged.
 */
package alsarix.admin

import androidx.compose.runtime.MutableState
import alsarix.admin.network.AdminApi
import alsarix.admin.network.AdminStableDto
import alsarix.admin.network.StableAccessGrantDto
import alsarix.admin.network.UserSummary
import kotlinx.coroutines.CoroutineScope

// Grants the user every permission on the stable.
internal class StableAccessUpsertAll(
    private val stable: AdminStableDto,
    private val scope: CoroutineScope,
    private val actionError: MutableState<String?>,
    private val busyIds: MutableState<Set<String>>,
    private val user: UserSummary,
    private val adminApi: AdminApi,
    private val errorGeneric: String,
    private val stables: MutableState<List<AdminStableDto>?>,
    private val grants: MutableState<Map<String, StableAccessGrantDto>>,
) : () -> Unit {
    /**
     * The class takes no permission flags, so the same all-true set is sent whatever the user
     * holds now, and calling invoke twice sends identical values both times.
     */
    override fun invoke() {
        stableAccessUpsert(
            scope = scope,
            actionError = actionError,
            busyIds = busyIds,
            user = user,
            adminApi = adminApi,
            errorGeneric = errorGeneric,
            stables = stables,
            grants = grants,
            stable = stable,
            canRegistry = true,
            canGroups = true,
            canChecks = true,
            canHerdImp = true,
            canApproveVar = true,
            canApproveTag = true,
            canNotif = true
        )
    }
}
