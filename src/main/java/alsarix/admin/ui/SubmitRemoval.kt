/*
 * Turns the removal form's Compose state into one network request and sends it through a
 * caller-supplied callback. Destination and action date are chosen by removal kind, and every
 * free-text field is trimmed, with blanks sent as null. The isEdit flag picks between the update
 * callback and the create callback. The outcome flows back only through the shared error state,
 * the submitting flag and the dismiss callback.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.CreateRemovalRequest
import alsarix.admin.network.UpdateRemovalDetailsRequest

/**
 * Submits the removal form (shared by create and edit mode). On success it
 * invokes [onDismiss]; on failure it surfaces [error]. [submitting] is reset on exit.
 */
internal suspend fun submitRemoval(
    submitting: MutableState<Boolean>,
    error: MutableState<String?>,
    kind: MutableState<RemovalKind?>,
    destRegion: MutableState<RemovalDestination>,
    actionDate: MutableState<String>,
    isEdit: Boolean,
    onSave: (suspend (UpdateRemovalDetailsRequest) -> Unit)?,
    transporterName: String,
    needsCountry: Boolean,
    onSubmit: (suspend (CreateRemovalRequest) -> String)?,
    moreThan65Km: MutableState<Boolean>,
    slaughterHouseCode: MutableState<String>,
    slaughterHouseName: MutableState<String>,
    destBreederCode: MutableState<String>,
    destBreederName: MutableState<String>,
    transporterCode: MutableState<String>,
    transporterVehicle: MutableState<String>,
    merchantCode: MutableState<String>,
    cremationCode: MutableState<String>,
    destinationCountry: MutableState<String>,
    movementDoc: MutableState<String>,
    onDismiss: () -> Unit,
) {
    // The flag is raised and any earlier message is cleared before the request starts, so a
    // message from a previous attempt is not left on screen.
    submitting.value = true
    error.value = null
    // Only Slaughter and Sale send a destination region. For example, a Death removal sends null
    // even if a region is still selected in the form.
    val sentDestination =
        if (kind.value == RemovalKind.Slaughter || kind.value == RemovalKind.Sale) destRegion.value.serverName else null
    // Death sends no action date. Every other kind sends the raw, untrimmed text, which may be
    // empty.
    val sentActionDate = if (kind.value == RemovalKind.Death) null else actionDate.value
    // runCatching turns anything thrown inside the block into a failed result. This includes a
    // NullPointerException from a missing callback, or a missing kind in create mode.
    val result = runCatching {
        if (isEdit) {
            // The update request carries no kind, so in edit mode the kind only decides the
            // destination and date fields.
            onSave!!(
                UpdateRemovalDetailsRequest(
                    actionDate = sentActionDate,
                    moreThan65Km = moreThan65Km.value,
                    slaughterHouseCode = slaughterHouseCode.value.trim().takeIf { it.isNotEmpty() },
                    slaughterHouseName = slaughterHouseName.value.trim().takeIf { it.isNotEmpty() },
                    destBreederCode = destBreederCode.value.trim().takeIf { it.isNotEmpty() },
                    destBreederName = destBreederName.value.trim().takeIf { it.isNotEmpty() },
                    transporterCode = transporterCode.value.trim().takeIf { it.isNotEmpty() },
                    transporterName = transporterName.trim().takeIf { it.isNotEmpty() },
                    transporterVehicle = transporterVehicle.value.trim().takeIf { it.isNotEmpty() },
                    merchantCode = merchantCode.value.trim().takeIf { it.isNotEmpty() },
                    cremationCode = cremationCode.value.trim().takeIf { it.isNotEmpty() },
                    destinationLide = sentDestination,
                    destinationCountry = if (needsCountry) destinationCountry.value.trim().takeIf { it.isNotEmpty() } else null,
                    movementDocNumber = movementDoc.value.trim().takeIf { it.isNotEmpty() },
                ),
            )
        } else {
            // The returned String is discarded; only whether the call succeeds matters. Text
            // fields become, for example, " AB1 " → "AB1" and "  " → null.
            onSubmit!!(
                CreateRemovalRequest(
                    kind = kind.value!!.serverName,
                    actionDate = sentActionDate,
                    moreThan65Km = moreThan65Km.value,
                    slaughterHouseCode = slaughterHouseCode.value.trim().takeIf { it.isNotEmpty() },
                    slaughterHouseName = slaughterHouseName.value.trim().takeIf { it.isNotEmpty() },
                    destBreederCode = destBreederCode.value.trim().takeIf { it.isNotEmpty() },
                    destBreederName = destBreederName.value.trim().takeIf { it.isNotEmpty() },
                    transporterCode = transporterCode.value.trim().takeIf { it.isNotEmpty() },
                    transporterName = transporterName.trim().takeIf { it.isNotEmpty() },
                    transporterVehicle = transporterVehicle.value.trim().takeIf { it.isNotEmpty() },
                    merchantCode = merchantCode.value.trim().takeIf { it.isNotEmpty() },
                    cremationCode = cremationCode.value.trim().takeIf { it.isNotEmpty() },
                    destinationLide = sentDestination,
                    destinationCountry = if (needsCountry) destinationCountry.value.trim().takeIf { it.isNotEmpty() } else null,
                    movementDocNumber = movementDoc.value.trim().takeIf { it.isNotEmpty() },
                ),
            )
        }
    }
    result.onSuccess { onDismiss() }
    // The exception's message is shown when it has one; otherwise a fixed fallback text is shown.
    result.onFailure { error.value = it.message ?: "Άγνωστο σφάλμα." }
    // Because runCatching keeps exceptions from escaping, this reset runs after either outcome.
    submitting.value = false
}
