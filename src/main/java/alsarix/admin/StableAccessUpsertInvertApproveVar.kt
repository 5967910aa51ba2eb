/*
 * Packages a single stableAccessUpsert call as a () -> Unit callback that negates the variation
 * approval flag. The other six flags, the stable, the user, the scope, the API, the error text and
 * the shared MutableState holders are captured at construction and handed on as they are.
 */
package alsarix.admin

import androidx.compose.runtime.MutableState
import alsarix.admin.network.AdminApi
import alsarix.admin.network.AdminStableDto
import alsarix.admin.network.StableAccessGrantDto
import alsarix.admin.network.UserSummary
import kotlinx.coroutines.CoroutineScope

// Toggles the variation approval permission, keeping the other permissions as they are.
internal class StableAccessUpsertInvertApproveVar(
    private val stable: AdminStableDto,
    private val canRegistry: Boolean,
    private val canGroups: Boolean,
    private val canChecks: Boolean,
    private val canHerdImp: Boolean,
    private val canApproveVar: Boolean,
    private val canApproveTag: Boolean,
    private val canNotif: Boolean,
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
     * The negation uses the value captured when the object was built. With canApproveVar = false,
     * every invoke of this instance sends true, so switching back needs an instance built from the
     * updated flag.
     */
    override fun invoke() {
        // The six untouched flags are resent verbatim. If they no longer match the user's grant,
        // this call overwrites them with the captured values as well.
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
            canRegistry = canRegistry,
            canGroups = canGroups,
            canChecks = canChecks,
            canHerdImp = canHerdImp,
            canApproveVar = !canApproveVar,
            canApproveTag = canApproveTag,
            canNotif = canNotif
        )
    }
}
