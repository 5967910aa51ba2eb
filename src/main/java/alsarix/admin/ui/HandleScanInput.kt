/*
 * Passes a scanned string, the two animal lookup maps, the positions list, the session state and
 * API access straight on to handleScan, moving scanned from first argument to last.
 */
package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import alsarix.admin.network.AnimalDto
import alsarix.admin.network.MilkRecordingApi
import alsarix.admin.network.MilkRecordingSessionDto
import kotlinx.coroutines.CoroutineScope

internal suspend fun handleScanInput(
    scanned: String,
    byElectronic: SnapshotStateMap<String, AnimalDto>,
    byCode: SnapshotStateMap<String, AnimalDto>,
    snackbar: SnackbarHostState,
    scope: CoroutineScope,
    positions: SnapshotStateList<PosRow>,
    sessionState: MutableState<MilkRecordingSessionDto?>,
    api: MilkRecordingApi,
    stableId: String,
) {
    // byElectronic and byCode share one type, so swapping them would still compile but would
    // search the wrong map.
    handleScan(byElectronic, byCode, snackbar, scope, positions, sessionState, api, stableId, scanned)
}
