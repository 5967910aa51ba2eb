package alsarix.admin

import alsarix.admin.network.StableDto
import alsarix.admin.network.StablesApi

/**
 * Sends all seven access flags for [uid] on [target] in a single call.
 */
internal suspend fun updateAccessStep(
    stablesApi: StablesApi,
    target: StableDto,
    uid: String,
    reg: Boolean, grp: Boolean, chk: Boolean, herd: Boolean,
    apprVar: Boolean, apprTag: Boolean, notif: Boolean,
) {
    // The flags are passed positionally, so their order here must match the parameter order of
    // updateAccess exactly.
    stablesApi.updateAccess(
        target.id, uid, reg, grp, chk, herd, apprVar, apprTag, notif,
    )
}
