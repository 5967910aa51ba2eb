/*
 * Waits briefly, then compares the four quiet-hours fields with the user's stored values and calls
 * the save callback only when any of them differs.
 */
package alsarix.admin

import androidx.compose.runtime.MutableState
import alsarix.admin.network.UserSummary
import kotlinx.coroutines.delay

suspend fun userDetailSaveQuietHours(
    user: UserSummary,
    onSaveQuietHours: (Int, Int, Int, Int) -> Unit,
    quietStartHour: MutableState<Int>,
    quietStartMinute: MutableState<Int>,
    quietEndHour: MutableState<Int>,
    quietEndMinute: MutableState<Int>,
) {
    // If the coroutine is cancelled during this 600 ms wait, delay throws and nothing is saved.
    delay(600)
    val changed = quietStartHour.value != user.notificationsStartHour ||
        quietStartMinute.value != user.notificationsStartMinute ||
        quietEndHour.value != user.notificationsEndHour ||
        quietEndMinute.value != user.notificationsEndMinute
    if (changed) {
        onSaveQuietHours(quietStartHour.value, quietStartMinute.value, quietEndHour.value, quietEndMinute.value)
    }
}
