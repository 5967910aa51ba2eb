package alsarix.admin

import androidx.compose.runtime.MutableState
import alsarix.admin.network.UserSummary
import kotlinx.coroutines.delay

suspend fun userDetailSaveReviewNotifications(
    user: UserSummary,
    onSaveReviewNotifications: (Boolean) -> Unit,
    reviewEnabled: MutableState<Boolean>,
) {
    // Waits 300 ms before comparing, so rapid toggling settles first.
    delay(300)
    // Only save when the value differs from the user's stored setting.
    if (reviewEnabled.value != user.reviewNotificationsEnabled) {
        onSaveReviewNotifications(reviewEnabled.value)
    }
}
