package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.MilkRecordingApi
import alsarix.admin.network.MilkSessionSummaryDto

internal class MilkRecordingDeleteAction(
    private val api: MilkRecordingApi,
    private val stableId: String,
    private val t: MilkSessionSummaryDto,
    private val refreshKey: MutableState<Int>,
) {
    suspend fun execute() {
        val id = t.id
        // A successful delete bumps the key here and again below, so it rises by 2.
        runCatching { api.deleteSession(stableId, id) }.onSuccess { refreshKey.value = refreshKey.value + 1 }
        // Runs even when the delete fails, so the list refreshes either way.
        refreshKey.value = refreshKey.value + 1
    }
}
