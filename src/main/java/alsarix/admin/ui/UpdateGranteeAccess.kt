/*
 * Passes a grantee's seven access flags to the supplied update callback. On an exception it shows
 * the message, or the generic text, and bumps the reload counter.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.StableAccessUserDto

internal suspend fun updateGranteeAccess(
    onUpdate: suspend (String, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean) -> Unit,
    u: StableAccessUserDto,
    reg: Boolean,
    grp: Boolean,
    chk: Boolean,
    herd: Boolean,
    av: Boolean,
    at: Boolean,
    notif: Boolean,
    errorGeneric: String,
    actionError: MutableState<String>,
    reloadKey: MutableState<Int>,
) {
    try {
        onUpdate(u.userId, reg, grp, chk, herd, av, at, notif)
    } catch (ex: Exception) {
        actionError.value = ex.message ?: errorGeneric
        // Each failure changes the key, even when the message repeats.
        reloadKey.value = reloadKey.value + 1
    }
}
