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
    create: Boolean, read: Boolean, update: Boolean, delete: Boolean,
    inspectorAdd: Boolean, viewHistory: Boolean, examine: Boolean,
) {
    // The flags are passed positionally, so their order here must match the parameter order of
    // updateAccess exactly.
    stablesApi.updateAccess(
        target.id, uid, create, read, update, delete, inspectorAdd, viewHistory, examine,
    )
}
