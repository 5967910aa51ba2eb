package alsarix.admin

import alsarix.admin.network.StableDto
import alsarix.admin.network.StablesApi

/** Sends all seven access flags for [uid] on [target] in a single call. */
internal suspend fun updateAccessStepAlt(
    stablesApi: StablesApi,
    target: StableDto,
    uid: String,
    create: Boolean, read: Boolean, update: Boolean, delete: Boolean,
    inspectorAdd: Boolean, viewHistory: Boolean, examine: Boolean,
) {
    // All seven Booleans are positional, so swapping any two silently grants the wrong permission.
    stablesApi.updateAccess(
        target.id, uid, create, read, update, delete,
        inspectorAdd, viewHistory, examine,
    )
}
