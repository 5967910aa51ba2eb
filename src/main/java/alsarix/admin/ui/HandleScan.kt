package alsarix.admin.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import alsarix.admin.network.AnimalDto
import alsarix.admin.network.MilkRecordingApi
import alsarix.admin.network.MilkRecordingSessionDto
import alsarix.admin.network.WeighingApi
import alsarix.admin.network.WeighingSessionDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The stable's animal with [raw] as electronic code, else as code; when there is none, or it is
 * already in [taken], says so (sound and snackbar) and gives null.
 */
private fun scannedAnimal(
    byElectronic: SnapshotStateMap<String, AnimalDto>,
    byCode: SnapshotStateMap<String, AnimalDto>,
    snackbar: SnackbarHostState,
    scope: CoroutineScope,
    raw: String,
    taken: (AnimalDto) -> Boolean,
): AnimalDto? {
    val key = raw.trim()
    if (key.isEmpty()) return null
    val animal = byElectronic[key] ?: byCode[key] ?: byCode[key.uppercase()]
    if (animal == null) {
        playScanFeedback(ScanFeedbackKind.NotFound)
        scope.launch { snackbar.showSnackbar("Το ζώο $key δεν βρέθηκε στον στάβλο.") }
        return null
    }
    if (taken(animal)) {
        playScanFeedback(ScanFeedbackKind.AlreadyScanned)
        scope.launch { snackbar.showSnackbar("Το ζώο ${animal.code ?: key} έχει ήδη σαρωθεί.") }
        return null
    }
    playScanFeedback(ScanFeedbackKind.Success)
    return animal
}

/** A scan on the test day: the animal goes into the next stall after the day's stalls and the ones scanned so far. */
internal fun handleScan(
    byElectronic: SnapshotStateMap<String, AnimalDto>,
    byCode: SnapshotStateMap<String, AnimalDto>,
    snackbar: SnackbarHostState,
    scope: CoroutineScope,
    positions: SnapshotStateList<PosRow>,
    session: MutableState<MilkRecordingSessionDto?>,
    api: MilkRecordingApi,
    stableId: String,
    raw: String,
) {
    val day = session.value
    val animal = scannedAnimal(byElectronic, byCode, snackbar, scope, raw) { a ->
        positions.any { it.animalId == a.id } || day?.tests.orEmpty().any { it.animalId == a.id }
    } ?: return
    val last = maxOf(
        positions.maxOfOrNull { it.position } ?: 0,
        day?.tests.orEmpty().maxOfOrNull { it.positionNumber } ?: 0,
        day?.emptyPositions.orEmpty().maxOrNull() ?: 0,
    )
    positions.add(PosRow(last + 1, isEmpty = false, animalId = animal.id, animalCode = animal.code, animalName = animal.name, species = animal.species))
}

/** A scan on the weighing day: the animal goes into the next place after the day's weights and the ones scanned so far. */
internal fun handleScan(
    byElectronic: SnapshotStateMap<String, AnimalDto>,
    byCode: SnapshotStateMap<String, AnimalDto>,
    snackbar: SnackbarHostState,
    scope: CoroutineScope,
    positions: SnapshotStateList<WPosRow>,
    session: MutableState<WeighingSessionDto?>,
    api: WeighingApi,
    stableId: String,
    raw: String,
) {
    val day = session.value
    val animal = scannedAnimal(byElectronic, byCode, snackbar, scope, raw) { a ->
        positions.any { it.animalId == a.id } || day?.weights.orEmpty().any { it.animalId == a.id }
    } ?: return
    val last = maxOf(positions.maxOfOrNull { it.position } ?: 0, day?.weights.orEmpty().maxOfOrNull { it.positionNumber } ?: 0)
    positions.add(WPosRow(last + 1, animal.id, animal.code, animal.name, animal.species))
}
