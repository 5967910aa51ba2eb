package alsarix.admin

import alsarix.admin.network.UserSummary

/**
 * Creates a stable owned by the target user; clearing the target closes the dialog only after the
 * request succeeds.
 */
suspend fun usersListCreateStableForUser(
    adminApi: alsarix.admin.network.AdminApi,
    target: UserSummary,
    req: alsarix.admin.network.CreateStableRequest,
    snackbarHostState: androidx.compose.material3.SnackbarHostState,
    stableCreatedForUserMsg: String,
    errorGeneric: String,
    createStableForUser: androidx.compose.runtime.MutableState<alsarix.admin.network.UserSummary?>,
    stablesRefreshKey: androidx.compose.runtime.MutableState<Int>,
) {
    try {
        adminApi.createStableForUser(target.id, req)
        createStableForUser.value = null
        // Incrementing the key triggers a reload of the stables list.
        stablesRefreshKey.value++
        snackbarHostState.showSnackbar(stableCreatedForUserMsg)
    } catch (e: Exception) {
        snackbarHostState.showSnackbar(e.message ?: errorGeneric)
    }
}
