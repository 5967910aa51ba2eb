package alsarix.admin.ui

import androidx.compose.runtime.MutableState

private suspend fun grantStableAccess(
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
