package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.AnimalDto
import alsarix.admin.network.SetUntaggedCountsRequest
import alsarix.admin.network.UntaggedCountItem
import alsarix.admin.network.VariationApi
import alsarix.admin.network.VariationDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Takes an animal into a pending removal or handover, or out of it when [isChecked] (its current
 * state) is true; a death removal dates a new animal today. The variation is then read again and
 * reported. Does nothing unless the variation is pending; one animal at a time ([busyId]).
 */
internal fun toggle(
    isPending: Boolean,
    scope: CoroutineScope,
    busyId: MutableState<String?>,
    api: VariationApi,
    stableId: String,
    variation: VariationDto,
    isDeathRemoval: Boolean,
    onVariationChanged: (VariationDto) -> Unit,
    unknownErr: String,
    actionError: MutableState<String?>,
    animalId: String,
    isChecked: Boolean,
) {
    if (!isPending) return
    busyId.value = animalId
    actionError.value = null
    scope.launch {
        runCatching {
            if (isChecked) api.removeAnimal(stableId, variation.id, animalId)
            else api.addAnimal(stableId, variation.id, animalId, if (isDeathRemoval) today() else null)
            api.get(stableId, variation.id)
        }.onSuccess(onVariationChanged)
            .onFailure { actionError.value = uiErrorOrThrow(it) ?: unknownErr }
        busyId.value = null
    }
}

/** [toggle] for a variation that dates no animal (a handover, or a removal other than death). */
internal fun toggle(
    isPending: Boolean,
    scope: CoroutineScope,
    busyId: MutableState<String?>,
    api: VariationApi,
    stableId: String,
    variation: VariationDto,
    onVariationChanged: (VariationDto) -> Unit,
    unknownErr: String,
    actionError: MutableState<String?>,
    animalId: String,
    isChecked: Boolean,
) = toggle(isPending, scope, busyId, api, stableId, variation, false, onVariationChanged, unknownErr, actionError, animalId, isChecked)

/**
 * Replaces the removal's counts of animals without an individual tag and reports the variation the
 * server returns. [busyId] holds the variation's id meanwhile, which keeps the animal rows disabled.
 */
internal fun saveUntagged(
    scope: CoroutineScope,
    busyId: MutableState<String?>,
    api: VariationApi,
    stableId: String,
    variation: VariationDto,
    onVariationChanged: (VariationDto) -> Unit,
    unknownErr: String,
    actionError: MutableState<String?>,
    counts: List<UntaggedCountItem>,
) {
    busyId.value = variation.id
    actionError.value = null
    scope.launch {
        runCatching { api.setRemovalUntaggedCounts(stableId, variation.id, SetUntaggedCountsRequest(counts)) }
            .onSuccess(onVariationChanged)
            .onFailure { actionError.value = uiErrorOrThrow(it) ?: unknownErr }
        busyId.value = null
    }
}

/** Opens the date picker for the death date of [animal]. */
internal class EditDateAction(
    private val animal: AnimalDto,
    private val editDateFor: MutableState<AnimalDto?>,
) : () -> Unit {
    override fun invoke() {
        editDateFor.value = animal
    }
}

internal fun setActionError(state: MutableState<String?>, value: String?) { state.value = value }

internal fun setEditDateFor(state: MutableState<String?>, value: String?) { state.value = value }

internal fun setSelectedVariation(state: MutableState<VariationDto?>, value: VariationDto?) { state.value = value }

internal fun <T> setDeleteConfirm(state: MutableState<T>, value: T) { state.value = value }

internal fun setDetailsView(state: MutableState<VariationDto?>, value: VariationDto?) { state.value = value }

internal fun setEditAdditionTarget(state: MutableState<VariationDto?>, value: VariationDto?) { state.value = value }

internal fun setEditRemovalTarget(state: MutableState<VariationDto?>, value: VariationDto?) { state.value = value }

internal fun setEditHandoverTarget(state: MutableState<VariationDto?>, value: VariationDto?) { state.value = value }
