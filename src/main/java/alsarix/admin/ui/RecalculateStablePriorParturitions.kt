package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.StableDto
import alsarix.admin.network.StablesApi

internal suspend fun recalculateStablePriorParturitions(
    stablesApi: StablesApi,
    stable: StableDto,
    recalcMsg: MutableState<String?>,
    recalcBusy: MutableState<Boolean>,
) {
    // Any exception but a cancellation becomes a failure result, shown with its message or a
    // generic one.
    runCatching { stablesApi.recalculatePriorParturitions(stable.id) }
        .onSuccess { n ->
            recalcMsg.value = "Ενημερώθηκαν $n ζώα."
        }
        .onFailure { ex ->
            recalcMsg.value = ex.uiErrorOrThrow() ?: "Ο επανυπολογισμός απέτυχε."
        }
    // Reached after both success and failure, clearing the busy flag.
    recalcBusy.value = false
}
