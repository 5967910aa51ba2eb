package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.common_cancel
import jalveza.composeapp.generated.resources.common_save
import jalveza.composeapp.generated.resources.create_addition_create
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import alsarix.admin.network.TransporterLookupDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource

private fun readTransporterCode(transporterCodeState: MutableState<String>): String =
    transporterCodeState.value

private fun writeTransporterCode(transporterCodeState: MutableState<String>, code: String) {
    transporterCodeState.value = code
}

private fun readTransporterVehicle(transporterVehicleState: MutableState<String>): String =
    transporterVehicleState.value

private fun writeTransporterVehicle(transporterVehicleState: MutableState<String>, vehicle: String) {
    transporterVehicleState.value = vehicle
}

private fun readTransporterId(transporterIdState: MutableState<String>): String = transporterIdState.value

private fun writeTransporterId(transporterIdState: MutableState<String>, id: String) {
    transporterIdState.value = id
}

private fun readTransporterAutoOwner(transporterAutoOwnerState: MutableState<Boolean>): Boolean =
    transporterAutoOwnerState.value

private fun writeTransporterAutoOwner(transporterAutoOwnerState: MutableState<Boolean>, enabled: Boolean) {
    transporterAutoOwnerState.value = enabled
}

private fun readTransporterNameManual(transporterNameManualState: MutableState<String>): String =
    transporterNameManualState.value

private fun writeTransporterNameManual(transporterNameManualState: MutableState<String>, name: String) {
    transporterNameManualState.value = name
}

private fun readTransporters(transportersState: MutableState<List<TransporterLookupDto>>): List<TransporterLookupDto> =
    transportersState.value

private fun writeTransporters(transportersState: MutableState<List<TransporterLookupDto>>, items: List<TransporterLookupDto>) {
    transportersState.value = items
}

private fun readSubmitting(submittingState: MutableState<Boolean>): Boolean = submittingState.value

private fun writeSubmitting(submittingState: MutableState<Boolean>, submitting: Boolean) {
    submittingState.value = submitting
}

private fun readError(errorState: MutableState<String?>): String? = errorState.value

private fun writeError(errorState: MutableState<String?>, error: String?) {
    errorState.value = error
}

// Dismiss requests are ignored while a submit is in progress.
private fun dismissIfNotSubmitting(onDismiss: () -> Unit, submittingState: MutableState<Boolean>) {
    if (!readSubmitting(submittingState)) onDismiss()
}

@Composable
@Suppress("LongParameterList")
private fun createAdditionConfirmButton(
    scope: CoroutineScope,
    isEdit: Boolean,
    onSave: suspend (UpdateOperationRequest) -> Unit,
    transporterName: String,
    onConfirm: suspend (request: CreateOperationRequest) -> Unit,
    genericError: String,
    canSubmit: Boolean,
    selectedOperationIdState: MutableState<String?>,
    submittingState: MutableState<Boolean>,
    errorState: MutableState<String?>,
    selectedTypeState: MutableState<AdditionTypeDto>,
    acquisitionDateState: MutableState<String>,
    originCountryState: MutableState<String>,
    originBreederCodeState: MutableState<String>,
    originBreederNameState: MutableState<String>,
    moreThan65State: MutableState<Boolean>,
    transporterIdState: MutableState<String>,
    transporterCodeState: MutableState<String>,
    transporterVehicleState: MutableState<String>,
) {
    // Enabled only when the caller's canSubmit allows it. A click still does nothing if no
    // operation is selected.
    TextButton(
        enabled = canSubmit,
        onClick = {
            submitAddition(
                scope = scope,
                selectedOperationIdState = selectedOperationIdState,
                submittingState = submittingState,
                errorState = errorState,
                isEdit = isEdit,
                onSave = onSave,
                transporterName = transporterName,
                onConfirm = onConfirm,
                genericError = genericError,
                selectedTypeState = selectedTypeState,
                acquisitionDateState = acquisitionDateState,
                originCountryState = originCountryState,
                originBreederCodeState = originBreederCodeState,
                originBreederNameState = originBreederNameState,
                moreThan65State = moreThan65State,
                transporterIdState = transporterIdState,
                transporterCodeState = transporterCodeState,
                transporterVehicleState = transporterVehicleState,
            )
        },
    ) {
        // The label is "save" in edit mode and "create" otherwise.
        Text(stringResource(if (isEdit) Res.string.common_save else Res.string.create_addition_create))
    }
}

/**
 * Shared submit path for create and edit. isEdit chooses between onSave with an
 * UpdateOperationRequest and onConfirm with a CreateOperationRequest.
 */
private fun submitAddition(
    scope: CoroutineScope,
    selectedOperationIdState: MutableState<String?>,
    submittingState: MutableState<Boolean>,
    errorState: MutableState<String?>,
    isEdit: Boolean,
    onSave: suspend (UpdateOperationRequest) -> Unit,
    transporterName: String,
    onConfirm: suspend (request: CreateOperationRequest) -> Unit,
    genericError: String,
    selectedTypeState: MutableState<AdditionTypeDto>,
    acquisitionDateState: MutableState<String>,
    originCountryState: MutableState<String>,
    originBreederCodeState: MutableState<String>,
    originBreederNameState: MutableState<String>,
    moreThan65State: MutableState<Boolean>,
    transporterIdState: MutableState<String>,
    transporterCodeState: MutableState<String>,
    transporterVehicleState: MutableState<String>,
) {
    // With no operation selected, nothing happens: submitting is not set and any shown error
    // stays.
    val operationId = readSelectedOperationId(selectedOperationIdState) ?: return
    // Submitting is set before the coroutine starts. This disables both buttons and makes
    // dismissIfNotSubmitting ignore dismiss requests until the request finishes.
    writeSubmitting(submittingState, true)
    writeError(errorState, null)
    scope.launch {
        val req = buildAdditionUpdateRequest(
            isEdit = isEdit,
            transporterName = transporterName,
            selectedTypeState = selectedTypeState,
            acquisitionDateState = acquisitionDateState,
            originCountryState = originCountryState,
            originBreederCodeState = originBreederCodeState,
            originBreederNameState = originBreederNameState,
            moreThan65State = moreThan65State,
            transporterIdState = transporterIdState,
            transporterCodeState = transporterCodeState,
            transporterVehicleState = transporterVehicleState,
        )
        // buildAdditionUpdateRequest returns null only when isEdit is false, so this branch always
        // has a request and the else branch is always the create path.
        if (isEdit && req != null) {
            try {
                // Submitting is cleared on both success and failure, so the dialog can be
                // dismissed or resubmitted afterwards.
                onSave(req)
                writeSubmitting(submittingState, false)
            } catch (e: Exception) {
                // A failure with no message shows genericError instead of an empty error.
                writeError(errorState, e.message ?: genericError)
                writeSubmitting(submittingState, false)
            }
        } else {
            // Unlike the edit branch, this call is not wrapped in try, and submittingState is not
            // reset here.
            onConfirm(
                CreateOperationRequest(
                    operationId = operationId,
                    additionReport = CreateAdditionReportRequest(
                        additionType = readSelectedType(selectedTypeState),
                        acquisitionDate = readAcquisitionDate(acquisitionDateState),
                        originCountry = readOriginCountry(originCountryState).ifBlank { "IT" },
                        originBreederCode = readOriginBreederCode(originBreederCodeState).ifBlank { null },
                        originBreederName = readOriginBreederName(originBreederNameState).ifBlank { null },
                        moreThan65Days = readMoreThan65(moreThan65State),
                        transporterId = readTransporterId(transporterIdState).takeIf { it.isNotBlank() }
                            ?: transporterName.takeIf { !isEdit && transporterName.isNotBlank() },
                        transporterCode = readTransporterCode(transporterCodeState).ifBlank { null },
                        vehiclePlate = readTransporterVehicle(transporterVehicleState).ifBlank { null },
                    ),
                ),
            )
        }
    }
}

/**
 * Builds the edit payload from the current field states. It returns null when not editing, and
 * submitAddition relies on that to pick the branch.
 */
private fun buildAdditionUpdateRequest(
    isEdit: Boolean,
    transporterName: String,
    selectedTypeState: MutableState<AdditionTypeDto>,
    acquisitionDateState: MutableState<String>,
    originCountryState: MutableState<String>,
    originBreederCodeState: MutableState<String>,
    originBreederNameState: MutableState<String>,
    moreThan65State: MutableState<Boolean>,
    transporterIdState: MutableState<String>,
    transporterCodeState: MutableState<String>,
    transporterVehicleState: MutableState<String>,
): UpdateOperationRequest? {
    if (!isEdit) return null
    val tid = readTransporterId(transporterIdState)
    // This uses the same precedence as the create path: the id first, then transporterName, then
    // null when both are blank.
    val tname = when {
        tid.isNotBlank() -> tid
        transporterName.isNotBlank() -> transporterName
        else -> null
    }
    return UpdateOperationRequest(
        reportUpdate = UpdateReportRequest(
            additionType = readSelectedType(selectedTypeState),
            acquisitionDate = readAcquisitionDate(acquisitionDateState),
            originCountry = readOriginCountry(originCountryState).ifBlank { "IT" },
            originBreederCode = readOriginBreederCode(originBreederCodeState).ifBlank { null },
            originBreederName = readOriginBreederName(originBreederNameState).ifBlank { null },
            moreThan65Days = readMoreThan65(moreThan65State),
            transporterId = tname,
            transporterCode = readTransporterCode(transporterCodeState).ifBlank { null },
            vehiclePlate = readTransporterVehicle(transporterVehicleState).ifBlank { null },
        ),
    )
}

@Composable
private fun createAdditionDismissButton(
    onDismiss: () -> Unit,
    submittingState: MutableState<Boolean>,
) {
    // Disabled during a submit. This button calls onDismiss directly, not through
    // dismissIfNotSubmitting.
    TextButton(enabled = !readSubmitting(submittingState), onClick = onDismiss) {
        Text(stringResource(Res.string.common_cancel))
    }
}
