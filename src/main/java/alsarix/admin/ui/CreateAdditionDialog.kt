package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.common_error_generic
import jalveza.composeapp.generated.resources.create_addition_edit_title
import jalveza.composeapp.generated.resources.create_addition_title
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import alsarix.admin.network.CreateAdditionRequest
import alsarix.admin.network.OperationDto
import alsarix.admin.network.ReferenceCatalogApi
import alsarix.admin.network.TransporterLookupDto
import alsarix.admin.network.UpdateAdditionDetailsRequest
import alsarix.admin.network.VariationDto
import org.jetbrains.compose.resources.stringResource

// Dialog that creates an addition, or edits the addition details of an existing variation.
// It sets up the remembered state, derives the validity flags and builds the sheet content.
@Composable
fun CreateAdditionDialog(
    operations: List<OperationDto>,
    catalogApi: ReferenceCatalogApi,
    isSuperAdmin: Boolean,
    onDismiss: () -> Unit,
    editing: VariationDto? = null,
    onConfirm: (suspend (CreateAdditionRequest) -> Unit)? = null,
    onSave: (suspend (UpdateAdditionDetailsRequest) -> Unit)? = null,
) {
    val ed = editing?.additionDetails
    val isEdit = editing != null

    // Defaults to the first operation. An empty list leaves this null, which blocks submit.
    var operationId by remember { mutableStateOf<String?>(editing?.operationId ?: operations.firstOrNull()?.id) }
    var additionType by remember { mutableStateOf(ed?.additionType?.let { AdditionSubType.fromServer(it) } ?: AdditionSubType.Purchase) }
    val availableTypes = remember(isSuperAdmin) { if (isSuperAdmin) AdditionSubType.entries else AdditionSubType.entries.filter { it != AdditionSubType.InitialPopulation } }
    // take(10) keeps only the yyyy-MM-dd part of a stored timestamp.
    var date by remember { mutableStateOf(ed?.acquisitionDate?.take(10) ?: todayIso()) }

    var originCountry by remember { mutableStateOf(ed?.originCountry ?: Countries.greece.nameGreek) }
    var originRegion by remember { mutableStateOf(
        when {
            // With no saved country the region is Domestic, matching the default country Greece.
            ed?.originCountry == null -> OriginRegion.Domestic
            Countries.isGreece(ed.originCountry) -> OriginRegion.Domestic
            Countries.isEuMember(ed.originCountry) -> OriginRegion.EuropeanUnion
            else -> OriginRegion.ThirdCountry
        }
    ) }
    var originBreederCode by remember { mutableStateOf(ed?.originBreederCode ?: "") }
    var originBreederName by remember { mutableStateOf(ed?.originBreederName ?: "") }

    var moreThan65 by remember { mutableStateOf(ed?.moreThanSixtyFiveKilometers ?: false) }
    var transporterCode by remember { mutableStateOf(ed?.transporterCode ?: "") }
    var transporterVehicle by remember { mutableStateOf(ed?.transporterVehicleNumber ?: "") }

    var transporterId by remember { mutableStateOf(ed?.transporterId) }
    // Edits start in manual transporter mode so a saved transporter name is not replaced by the
    // operation owner's name. New additions start in auto-owner mode.
    var transporterAutoOwner by remember { mutableStateOf(editing == null) }
    var transporterNameManual by remember { mutableStateOf(ed?.transporterName ?: "") }
    var transporters by remember { mutableStateOf<List<TransporterLookupDto>>(emptyList()) }
    // The transporter list loads once, the first time Purchase is selected while the list is
    // empty. A failed load is swallowed and leaves the list empty, so it is retried the next time
    // the type switches to Purchase.
    LaunchedEffect(additionType) {
        if (additionType == AdditionSubType.Purchase && transporters.isEmpty()) {
            runCatching { transporters = catalogApi.transporters() }
        }
    }

    var submitting by remember { mutableStateOf(false) }

    var error by remember { mutableStateOf<String?>(null) }
    // Resolved here because stringResource can only be called during composition, not inside the
    // submit coroutine.
    val genericError = stringResource(Res.string.common_error_generic)
    val scope = rememberCoroutineScope()

    val breederCodeNorm = originBreederCode.trim().uppercase()
    val isGreekBreeder = breederCodeNorm.startsWith("EL")
    // Codes starting with "EL" must be exactly "EL" plus 8 digits after trimming and uppercasing.
    // For example " el12345678" passes. Other prefixes are not format-checked.
    val greekFormatOk = if (isGreekBreeder) breederCodeNorm.matches(Regex("EL\\d{8}")) else true

    val originOp = operations.firstOrNull { it.id == operationId }
    val originOpCode = originOp?.breederCode?.trim()?.uppercase()
    // The origin breeder must differ from the selected operation's own breeder code. A blank code
    // on either side never counts as a match.
    val sameAsOperationBreeder = breederCodeNorm.isNotBlank() && originOpCode != null && originOpCode.isNotBlank() && breederCodeNorm == originOpCode
    val breederCodeNotSelf = !sameAsOperationBreeder

    val ownerFullName = originOp?.let { "${it.lastName} ${it.firstName}".trim() } ?: ""

    // In auto-owner mode the owner is the transporter only for trips up to 65 km. Over 65 km the
    // name is empty, so a purchase cannot be submitted until the manual name is filled in.
    val transporterName = if (transporterAutoOwner) {
        if (moreThan65) "" else ownerFullName
    } else {
        transporterNameManual
    }

    val moreThan65MissingCode = additionType == AdditionSubType.Purchase && moreThan65 && transporterCode.isBlank()
    val canSubmit = when {
        submitting -> false
        operationId == null -> false
        additionType == AdditionSubType.Purchase -> {
            originBreederCode.isNotBlank() && originBreederName.isNotBlank() &&
                date.isNotBlank() && greekFormatOk && breederCodeNotSelf &&
                transporterName.isNotBlank() &&
                (!moreThan65 || transporterCode.isNotBlank()) &&
                (originRegion == OriginRegion.Domestic || originCountry.isNotBlank())
        }
        // Offspring needs only a date. Any other non-purchase type can be submitted once an
        // operation is chosen.
        additionType == AdditionSubType.Offspring -> date.isNotBlank()
        else -> true
    }

    // Dismissal is ignored while a submit is running.
    AdaptiveSheet(
        title = stringResource(if (isEdit) Res.string.create_addition_edit_title else Res.string.create_addition_title),
        onDismiss = { if (!submitting) onDismiss() },
        stickyBottom = {
            CreateAdditionSubmitBar(scope, isEdit, onSave, transporterName, onConfirm, genericError, canSubmit, operationId, submitting, error, additionType, date, originCountry, originBreederCode, originBreederName, moreThan65, transporterId, transporterCode, transporterVehicle)
        },
        footerActions = {
            CreateAdditionCancelButton(onDismiss, submitting)
        },
    ) {
        CreateAdditionForm(operations, isEdit, availableTypes, greekFormatOk, breederCodeNotSelf, transporterName, moreThan65MissingCode, operationId, additionType, date, originRegion, originCountry, originBreederCode, originBreederName, moreThan65, transporterAutoOwner, transporterNameManual, transporterId, transporters, transporterCode, transporterVehicle, error)
    }
}
