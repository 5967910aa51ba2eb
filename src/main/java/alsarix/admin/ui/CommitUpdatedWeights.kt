/*
 * Maps each edited animal weight to an entry with weightToEntry and hands the entries, with the
 * session state holders, API, stable id, callback and snackbar, to weighingCommit, returning its
 * result.
 */
package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import alsarix.admin.network.AnimalWeightDto
import alsarix.admin.network.WeighingApi
import alsarix.admin.network.WeighingSessionDto

/**
 * Entries keep the order of updated; an empty list is still passed on.
 */
internal suspend fun commitUpdatedWeights(
    updated: List<AnimalWeightDto>,
    sessionIdDelegate: MutableState<String?>,
    api: WeighingApi,
    stableId: String,
    onSessionChanged: (WeighingSessionDto) -> Unit,
    sessionDelegate: MutableState<WeighingSessionDto?>,
    snackbar: SnackbarHostState,
) = weighingCommit(
    sessionIdDelegate,
    api,
    stableId,
    onSessionChanged,
    sessionDelegate,
    snackbar,
    updated.map { it.weightToEntry() },
)
