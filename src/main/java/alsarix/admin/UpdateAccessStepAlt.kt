package alsarix.admin

import alsarix.admin.network.StableDto
import alsarix.admin.network.StablesApi

/** Sends all seven access flags for [uid] on [target] in a single call. */
internal suspend fun updateAccessStepAlt(
    stablesApi: StablesApi,
    target: StableDto,
    uid: String,
    reg: Boolean, grp: Boolean, chk: Boolean, herd: Boolean,
    apprVar: Boolean, apprTag: Boolean, notif: Boolean,
) {
    // All seven Booleans are positional, so swapping any two silently grants the wrong permission.
    stablesApi.updateAccess(
        target.id, uid, reg, grp, chk, herd,
        apprVar, apprTag, notif,
    )
}
