/*
 * Forwards a scanned raw code to handleScan together with the byElectronic and byCode lookup maps,
 * the recorded positions, the session, the API and the stable id, adding no logic of its own.
 */
package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import alsarix.admin.network.AnimalDto
import alsarix.admin.network.WeighingApi
import alsarix.admin.network.WeighingSessionDto
import kotlinx.coroutines.CoroutineScope

/** Handles a scanned code. */
internal suspend fun handleScanAndRecord(
    raw: String,
    byElectronic: SnapshotStateMap<String, AnimalDto>,
    byCode: SnapshotStateMap<String, AnimalDto>,
    snackbar: SnackbarHostState,
    positions: SnapshotStateList<WPosRow>,
    scope: CoroutineScope,
    session: MutableState<WeighingSessionDto?>,
    api: WeighingApi,
    stableId: String,
) {
    // Named arguments keep each value matched to the right handleScan parameter, even though raw
    // is passed last here.
    handleScan(
        byElectronic = byElectronic,
        byCode = byCode,
        snackbar = snackbar,
        positions = positions,
        scope = scope,
        session = session,
        api = api,
        stableId = stableId,
        raw = raw,
    )
}
