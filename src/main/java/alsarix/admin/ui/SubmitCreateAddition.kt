/*
 * Builds one addition request from the dialog's state holders and hands it to a caller-supplied
 * suspend callback. The chosen subtype decides which fields carry values and which are sent as
 * null. Edit mode sends details only, while create mode also sends the operation id and the
 * subtype's server name.
 */
package alsarix.admin.ui

import androidx.compose.runtime.MutableState
import alsarix.admin.network.CreateAdditionRequest
import alsarix.admin.network.UpdateAdditionDetailsRequest

/**
 * Submit handler of the addition dialog. Builds an update request when editing, otherwise a create
 * request, and awaits [onSave] or [onConfirm]. A failure is shown through [error]; [submitting] is
 * cleared in every case.
 */
@Suppress("LongParameterList")
internal suspend fun submitCreateAddition(
    isEdit: Boolean,
    onSave: (suspend (UpdateAdditionDetailsRequest) -> Unit)?,
    transporterName: String,
    opId: String,
    onConfirm: (suspend (CreateAdditionRequest) -> Unit)?,
    genericError: String,
    selectedType: MutableState<AdditionSubType>,
    acquisitionDate: MutableState<String>,
    originCountry: MutableState<String>,
    originBreederCode: MutableState<String>,
    originBreederName: MutableState<String>,
    moreThan65: MutableState<Boolean>,
    transporterId: MutableState<String?>,
    transporterCode: MutableState<String>,
    transporterVehicle: MutableState<String>,
    error: MutableState<String?>,
    submitting: MutableState<Boolean>,
) {
    // The try covers building the request and the awaited callback, so any throwable from either
    // ends up as text in error.
    try {
        val isPurchase = selectedType.value == AdditionSubType.Purchase
        val isOffspring = selectedType.value == AdditionSubType.Offspring
        // The acquisition date is kept as typed, without trimming, for Purchase and Offspring, so
        // an Offspring request carries a date while its origin and transporter fields are all
        // null.
        val acq = if (isPurchase || isOffspring) acquisitionDate.value else null
        // Origin fields are trimmed but not blank-checked, so "  " is sent as "" rather than null.
        val country = if (isPurchase) originCountry.value.trim() else null
        val breederCode = if (isPurchase) originBreederCode.value.trim() else null
        val breederName = if (isPurchase) originBreederName.value.trim() else null
        // Only set for Purchase
        val moreThan65V = isPurchase && moreThan65.value
        // Transporter fields apply to Purchase only; blank text fields are sent as null.
        val tpId = if (isPurchase) transporterId.value else null
        // For example, " AB1 " becomes "AB1", while "   " trims to empty and becomes null.
        val tpCode =
            if (isPurchase) transporterCode.value.trim().takeIf { it.isNotEmpty() } else null
        // transporterName is a plain String parameter, read directly rather than through a state
        // holder.
        val tpName =
            if (isPurchase) transporterName.trim().takeIf { it.isNotEmpty() } else null
        val tpVehicle =
            if (isPurchase) transporterVehicle.value.trim().takeIf { it.isNotEmpty() } else null
        // The update request has no operation id or type, so editing cannot change the subtype.
        if (isEdit) {
            // In edit mode, onSave must be non-null.
            onSave!!(
                UpdateAdditionDetailsRequest(
                    acquisitionDate = acq,
                    originCountry = country,
                    originBreederCode = breederCode,
                    originBreederName = breederName,
                    moreThanSixtyFivePercentTrade = moreThan65V,
                    transporterId = tpId,
                    transporterCode = tpCode,
                    transporterName = tpName,
                    transporterVehicle = tpVehicle,
                )
            )
        } else {
            // In create mode, onConfirm must be non-null.
            onConfirm!!(
                CreateAdditionRequest(
                    operationId = opId,
                    operationType = selectedType.value.serverName,
                    acquisitionDate = acq,
                    originCountry = country,
                    originBreederCode = breederCode,
                    originBreederName = breederName,
                    moreThanSixtyFivePercentTrade = moreThan65V,
                    transporterId = tpId,
                    transporterCode = tpCode,
                    transporterName = tpName,
                    transporterVehicle = tpVehicle,
                )
            )
        }
    } catch (e: Throwable) {
        // A throwable whose message is null falls back to genericError.
        error.value = e.message ?: genericError
    } finally {
        // This runs after success and after a caught failure alike.
        submitting.value = false
    }
}
