/*
 * Asks the update checker for update info; when some is returned, it is stored as pending and a
 * notice is posted, while any failure leaves pendingUpdate unchanged.
 */
package alsarix.admin

import androidx.compose.runtime.MutableState
import alsarix.admin.update.UpdateChecker
import alsarix.admin.update.UpdateInfo
import alsarix.admin.update.notifyUpdateAvailable

internal suspend fun appUpdateCheck(
    updateChecker: UpdateChecker,
    pendingUpdate: MutableState<UpdateInfo?>,
) {
    runCatching {
        val info = updateChecker.check()
        if (info != null) {
            pendingUpdate.value = info
            notifyUpdateAvailable(info)
        }
    }
}
