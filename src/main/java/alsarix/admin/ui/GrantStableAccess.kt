package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.AdminApi
import alsarix.admin.network.AdminStableDto
import alsarix.admin.network.StableDto

/**
 * Grants the given access flags to [uid] on the stable being edited, then refreshes the stable
 * list. Does nothing when no stable is being edited. Unlike [saveStableAsAdmin], exceptions are
 * not caught here and propagate to the caller.
 */
suspend fun grantStableAccess(
    adminApi: AdminApi,
    editingFull: MutableState<StableDto?>,
    search: MutableState<String>,
    stables: MutableState<List<AdminStableDto>>,
    uid: String,
    reg: Boolean,
    grp: Boolean,
    chk: Boolean,
    herd: Boolean,
    av: Boolean,
    at: Boolean,
    notif: Boolean,
) {
    // Without an open stable there is no id to grant on, so nothing is sent.
    val target = editingFull.value ?: return
    adminApi.grantStableAccess(uid, target.id, reg, grp, chk, herd, av, at, notif)
    // A blank search is sent as null, so whitespace lists every stable rather than filtering by
    // it.
    stables.value = adminApi.listAllStables(search.value.takeIf { it.isNotBlank() }).items
}

/**
 * Grants through [onGrantAccess] and bumps [reloadKey] so the caller reloads its grantees; a failure
 * goes to [actionError].
 */
internal suspend fun grantStableAccess(
    onGrantAccess: suspend (String, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean) -> Unit,
    userId: String,
    reg: Boolean,
    grp: Boolean,
    chk: Boolean,
    herd: Boolean,
    av: Boolean,
    at: Boolean,
    notif: Boolean,
    errorGeneric: String,
    reloadKey: MutableState<Int>,
    actionError: MutableState<String>,
) {
    try {
        onGrantAccess(userId, reg, grp, chk, herd, av, at, notif)
        // The local list is not patched with the new grantee; bumping reloadKey makes the caller
        // reload it. Failure leaves reloadKey unchanged.
        reloadKey.value = reloadKey.value + 1
    } catch (ex: Exception) {
        actionError.value = ex.message ?: errorGeneric
    }
}
