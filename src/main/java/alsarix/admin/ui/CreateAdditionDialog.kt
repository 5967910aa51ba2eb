/*
 * Builds a Compose sheet for creating an addition or editing an existing variation's addition
 * details. CreateAdditionDialog keeps every form field in remembered MutableState objects and
 * recomputes the validation flags on each recomposition. It then passes the same state objects to
 * a submit bar, a cancel button and the content composable, so all of them read and write one
 * shared form. The submit bar sets the submitting flag and launches submitCreateAddition in the
 * dialog's coroutine scope, passing both callbacks and isEdit. The origin-region and
 * country-search helpers write directly into the states they receive, while OperationPickerInline
 * and AdditionTypeRow are standalone pickers driven by their callers.
 */
package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.common_cancel
import jalveza.composeapp.generated.resources.common_error_generic
import jalveza.composeapp.generated.resources.common_save
import jalveza.composeapp.generated.resources.create_addition_create
import jalveza.composeapp.generated.resources.create_addition_edit_title
import jalveza.composeapp.generated.resources.create_addition_operation
import jalveza.composeapp.generated.resources.create_addition_title
import alsarix.admin.network.CreateAdditionRequest
import alsarix.admin.network.OperationDto
import alsarix.admin.network.ReferenceCatalogApi
import alsarix.admin.network.TransporterLookupDto
import alsarix.admin.network.UpdateAdditionDetailsRequest
import alsarix.admin.network.VariationDto
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRowScope
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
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
    // ed is null when creating and also when the edited variation has no addition details, so in
    // both cases the defaults below fall back to create-mode values.
    val ed = editing?.additionDetails
    val isEdit = editing != null

    // Editing keeps the variation's operation, and creating preselects the first operation. An
    // empty list gives null, which keeps canSubmit false. These remember calls have no keys, so
    // later changes to editing or operations do not reset the fields.
    val operationId = remember { mutableStateOf<String?>(editing?.operationId ?: operations.firstOrNull()?.id) }
    // Without stored details the type starts as Purchase.
    val additionType = remember { mutableStateOf(ed?.additionType?.let { AdditionSubType.fromServer(it) } ?: AdditionSubType.Purchase) }
    // InitialPopulation is offered only to super admins, and the list is recomputed when
    // isSuperAdmin changes. An edited addition whose stored type is InitialPopulation keeps that
    // type even when it is not in the list.
    val availableTypes = remember(isSuperAdmin) { if (isSuperAdmin) AdditionSubType.entries else AdditionSubType.entries.filter { it != AdditionSubType.InitialPopulation } }
    // take(10) keeps only the yyyy-MM-dd prefix of a stored timestamp, and a shorter string is
    // kept whole.
    val date = remember { mutableStateOf(ed?.acquisitionDate?.take(10) ?: todayIso()) }

    val originCountry = remember { mutableStateOf(ed?.originCountry ?: Countries.greece.nameGreek) }
    // The starting region comes from the stored country: none or Greece gives Domestic, an EU
    // member gives EuropeanUnion, and anything else gives ThirdCountry.
    val originRegion = remember { mutableStateOf(
        when {
            // This null check also smart-casts ed.originCountry to non-null for the two branches
            // below.
            ed?.originCountry == null -> OriginRegion.Domestic
            Countries.isGreece(ed.originCountry) -> OriginRegion.Domestic
            Countries.isEuMember(ed.originCountry) -> OriginRegion.EuropeanUnion
            else -> OriginRegion.ThirdCountry
        }
    ) }
    val originBreederCode = remember { mutableStateOf(ed?.originBreederCode ?: "") }
    val originBreederName = remember { mutableStateOf(ed?.originBreederName ?: "") }

    val moreThan65 = remember { mutableStateOf(ed?.moreThanSixtyFiveKilometers ?: false) }
    val transporterCode = remember { mutableStateOf(ed?.transporterCode ?: "") }
    val transporterVehicle = remember { mutableStateOf(ed?.transporterVehicleNumber ?: "") }

    val transporterId = remember { mutableStateOf(ed?.transporterId) }
    // Auto-owner mode is on only when creating; when editing, the stored transporter name in
    // transporterNameManual is used instead.
    val transporterAutoOwner = remember { mutableStateOf(editing == null) }
    val transporterNameManual = remember { mutableStateOf(ed?.transporterName ?: "") }
    val transporters = remember { mutableStateOf<List<TransporterLookupDto>>(emptyList()) }
    // The effect reruns on every type change but fetches only for Purchase while the list is still
    // empty. A failed fetch is swallowed by runCatching and leaves the list empty, so switching
    // away from Purchase and back retries it.
    LaunchedEffect(additionType.value) {
        if (additionType.value == AdditionSubType.Purchase && transporters.value.isEmpty()) {
            runCatching { transporters.value = catalogApi.transporters() }
        }
    }

    val submitting = remember { mutableStateOf(false) }

    val error = remember { mutableStateOf<String?>(null) }
    // The message is resolved here because stringResource is composable and cannot be called from
    // the launched coroutine.
    val genericError = stringResource(Res.string.common_error_generic)
    val scope = rememberCoroutineScope()

    // Example: " el12345678 " normalizes to "EL12345678", which passes the EL-plus-eight-digits
    // check, while "EL1234" fails. Codes that don't start with EL are not format-checked at all.
    val breederCodeNorm = originBreederCode.value.trim().uppercase()
    val isGreekBreeder = breederCodeNorm.startsWith("EL")
    val greekFormatOk = if (isGreekBreeder) breederCodeNorm.matches(Regex("EL\\d{8}")) else true

    val originOp = operations.firstOrNull { it.id == operationId.value }
    val originOpCode = originOp?.breederCode?.trim()?.uppercase()
    // The origin breeder must differ from the selected operation's own breeder code, compared with
    // the same trim and uppercase. A blank code on either side never counts as a match.
    val sameAsOperationBreeder = breederCodeNorm.isNotBlank() && originOpCode != null && originOpCode.isNotBlank() && breederCodeNorm == originOpCode
    val breederCodeNotSelf = !sameAsOperationBreeder

    // Trimming drops the joining space when one name part is empty, so lastName "" and firstName
    // "Ana" gives "Ana". With no matching operation the result is empty.
    val ownerFullName = originOp?.let { "${it.lastName} ${it.firstName}".trim() } ?: ""

    // In auto-owner mode a trip over 65 km empties the name. A Purchase can then be submitted only
    // once transporterAutoOwner is false and a manual name is entered.
    val transporterName = if (transporterAutoOwner.value) {
        if (moreThan65.value) "" else ownerFullName
    } else {
        transporterNameManual.value
    }

    // This flag only drives the content's hint. canSubmit repeats the same condition itself.
    val moreThan65MissingCode = additionType.value == AdditionSubType.Purchase && moreThan65.value && transporterCode.value.isBlank()
    // The checks run in order, so an in-flight submit or a missing operation blocks every type
    // first. Purchase needs every field, a valid and non-self breeder code, a transporter name, a
    // code when over 65 km, and a country outside Domestic. Offspring needs only a date, and every
    // other type is always submittable.
    val canSubmit = when {
        submitting.value -> false
        operationId.value == null -> false
        additionType.value == AdditionSubType.Purchase -> {
            originBreederCode.value.isNotBlank() && originBreederName.value.isNotBlank() &&
                date.value.isNotBlank() && greekFormatOk && breederCodeNotSelf &&
                transporterName.isNotBlank() &&
                (!moreThan65.value || transporterCode.value.isNotBlank()) &&
                (originRegion.value == OriginRegion.Domestic || originCountry.value.isNotBlank())
        }
        additionType.value == AdditionSubType.Offspring -> date.value.isNotBlank()
        else -> true
    }

    // Validation results are passed as plain values, and form fields as MutableState objects that
    // the children both read and write.
    AdaptiveSheet(
        title = stringResource(if (isEdit) Res.string.create_addition_edit_title else Res.string.create_addition_title),
        onDismiss = { if (!submitting.value) onDismiss() },
        stickyBottom = {
            CreateAdditionSubmitBar(scope, isEdit, onSave, transporterName, onConfirm, genericError, canSubmit, operationId, submitting, error, additionType, date, originCountry, originBreederCode, originBreederName, moreThan65, transporterId, transporterCode, transporterVehicle)
        },
        footerActions = {
            CreateAdditionCancelButton(onDismiss, submitting)
        },
    ) {
        CreateAdditionDialogContent(operations, isEdit, availableTypes, greekFormatOk, breederCodeNotSelf, transporterName, moreThan65MissingCode, operationId, additionType, date, originRegion, originCountry, originBreederCode, originBreederName, moreThan65, transporterAutoOwner, transporterNameManual, transporterId, transporters, transporterCode, transporterVehicle, error)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun OperationPickerInline(
    operations: List<OperationDto>,
    selectedOperationId: String?,
    onSelected: (String) -> Unit,
    enabled: Boolean = true
) {
    // The menu's open state is local to the picker; the selection itself lives with the caller
    // through selectedOperationId.
    val expanded = remember { mutableStateOf(false) }
    val selectedOp = operations.firstOrNull { it.id == selectedOperationId }
    // Example: lastName "Papas", firstName "Nikos", breederCode "EL00000001" gives "Papas Nikos
    // (EL00000001)". A blank code drops the parentheses, and no matching operation shows "—".
    val label = selectedOp?.let {
        "${it.lastName} ${it.firstName}".trim().let { n -> if ((it.breederCode ?: "").isNotBlank()) "$n (${it.breederCode})" else n }
    } ?: "—"
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(Res.string.create_addition_operation),
            style = MaterialTheme.typography.titleSmall
        )
        Spacer(Modifier.height(4.dp))
        ExposedDropdownMenuBox(
            expanded = expanded.value,
            onExpandedChange = { if (enabled) expanded.value = it }
        ) {
            OutlinedTextField(
                value = label,
                onValueChange = { },
                readOnly = true,
                enabled = enabled,
                label = { Text("") },
                singleLine = true,
                trailingIcon = {
                    Icon(Icons.Default.ArrowDropDown, contentDescription = null, Modifier.clickable { expanded.value = true })
                },
                modifier = Modifier.fillMaxWidth().menuAnchor()
            )
            ExposedDropdownMenu(
                expanded = expanded.value,
                onDismissRequest = { expanded.value = false }
            ) {
                // Each item builds its label the same way as the field, reports the operation id
                // and closes the menu.
                operations.forEach { op ->
                    val opLabel = "${op.lastName} ${op.firstName}".trim().let {
                        if ((op.breederCode ?: "").isNotBlank()) "$it (${op.breederCode})" else it
                    }
                    DropdownMenuItem(
                        text = { Text(opLabel, maxLines = 1) },
                        onClick = {
                            onSelected(op.id)
                            expanded.value = false
                        }
                    )
                }
            }
        }
    }
}

@Composable
internal fun AdditionTypeRow(
    sub: AdditionSubType,
    selected: Boolean,
    onClick: () -> Unit,
    locked: Boolean = false
) {
    val cs = MaterialTheme.colorScheme
    // A locked row keeps its selected styling but ignores clicks.
    Surface(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).clickable(enabled = !locked) { onClick() },
        color = if (selected) cs.primaryContainer else cs.surface,
        tonalElevation = if (selected) 0.dp else 1.dp
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp)
        ) {
            if (selected) {
                Icon(Icons.Default.Check, contentDescription = null, tint = cs.primary, modifier = Modifier.size(22.dp))
            } else {
                // The placeholder matches the check icon's 22 dp, so labels line up whether or not
                // the row is selected.
                Spacer(Modifier.size(22.dp))
            }
            Column(verticalArrangement = Arrangement.spacedBy(2.dp), modifier = Modifier.weight(1f)) {
                Text(
                    text = stringResource(sub.labelRes),
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        }
    }
}

@Composable
@Suppress("LongParameterList")
internal fun CreateAdditionSubmitBar(
    scope: CoroutineScope,
    isEdit: Boolean,
    onSave: (suspend (UpdateAdditionDetailsRequest) -> Unit)?,
    transporterName: String,
    onConfirm: (suspend (CreateAdditionRequest) -> Unit)?,
    genericError: String,
    canSubmit: Boolean,
    selectedOperationIdState: MutableState<String?>,
    submittingState: MutableState<Boolean>,
    errorState: MutableState<String?>,
    selectedTypeState: MutableState<AdditionSubType>,
    acquisitionDateState: MutableState<String>,
    originCountryState: MutableState<String>,
    originBreederCodeState: MutableState<String>,
    originBreederNameState: MutableState<String>,
    moreThan65State: MutableState<Boolean>,
    transporterIdState: MutableState<String?>,
    transporterCodeState: MutableState<String>,
    transporterVehicleState: MutableState<String>,
) {
    TextButton(
        enabled = canSubmit,
        onClick = {
            val operationId = selectedOperationIdState.value ?: return@TextButton
            // Submitting is set before the coroutine starts. This disables both buttons and makes
            // the sheet ignore dismiss requests until the request finishes.
            submittingState.value = true
            errorState.value = null
            scope.launch {
                // The coroutine runs in the dialog's rememberCoroutineScope, so it is cancelled if
                // the dialog leaves composition. Nothing in this file sets submitting back to
                // false; submittingState and errorState are handed to submitCreateAddition
                // together with the live form states.
                submitCreateAddition(
                    isEdit, onSave, transporterName, operationId, onConfirm, genericError,
                    selectedTypeState, acquisitionDateState, originCountryState, originBreederCodeState,
                    originBreederNameState, moreThan65State, transporterIdState, transporterCodeState,
                    transporterVehicleState, errorState, submittingState,
                )
            }
        },
    ) {
        // Edit mode labels the button Save, and create mode uses the create label.
        Text(stringResource(if (isEdit) Res.string.common_save else Res.string.create_addition_create))
    }
}

@Composable
internal fun CreateAdditionCancelButton(
    onDismiss: () -> Unit,
    submittingState: MutableState<Boolean>,
) {
    // Disabled during a submit.
    TextButton(enabled = !submittingState.value, onClick = onDismiss) {
        Text(stringResource(Res.string.common_cancel))
    }
}

// A domestic origin presets the country to Greece; any other region clears it.
internal fun onOriginRegionChange(
    originRegion: MutableState<OriginRegion>,
    originCountry: MutableState<String>,
    newRegion: OriginRegion,
) {
    originRegion.value = newRegion
    // Clearing the country means a non-Domestic Purchase cannot pass canSubmit until a country is
    // chosen.
    originCountry.value = if (newRegion == OriginRegion.Domestic) Countries.greece.nameGreek else ""
}

@Composable
internal fun SingleChoiceSegmentedButtonRowScope.originRegionSegments(
    region: OriginRegion,
    onRegionChange: (OriginRegion) -> Unit,
) {
    // One button is created per OriginRegion entry in declaration order. itemShape(index, count)
    // gives the first and last buttons the rounded outer ends.
    OriginRegion.entries.forEachIndexed { index, r ->
        SegmentedButton(
            selected = region == r,
            onClick = { onRegionChange(r) },
            shape = SegmentedButtonDefaults.itemShape(index, OriginRegion.entries.size),
            label = { Text(stringResource(r.labelRes)) },
        )
    }
}

// Focus opens the menu; losing focus restores the committed country label.
internal fun originCountryFocusChanged(
    committedLabel: String,
    expanded: MutableState<Boolean>,
    query: MutableState<String>,
    state: FocusState,
) {
    if (state.isFocused) expanded.value = true
    else query.value = committedLabel
}

internal fun onOriginCountryQueryChange(
    query: MutableState<String>,
    expanded: MutableState<Boolean>,
    value: String,
) {
    // Typing changes only the search text and never the country state. Each keystroke reopens the
    // menu in case it had been dismissed.
    query.value = value
    expanded.value = true
}

// Shows at most 30 matching countries.
@Composable
internal fun ColumnScope.originCountryMenuItems(
    filtered: List<Country>,
    onSelected: (String) -> Unit,
    expanded: MutableState<Boolean>,
) {
    // Filtering happens in the caller, and this only caps the count. Each item shows displayLabel
    // but reports nameGreek, the same form used for the Greece default, then closes the menu.
    filtered.take(30).forEach { c ->
        DropdownMenuItem(
            text = { Text(c.displayLabel) },
            onClick = {
                onSelected(c.nameGreek)
                expanded.value = false
            },
        )
    }
}
