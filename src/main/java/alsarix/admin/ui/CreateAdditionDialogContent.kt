/*
 * Builds the body of the dialog for creating or editing an addition. All form state is hoisted:
 * the caller passes MutableState holders that the fields write into, plus flags it derives from
 * them (greekFormatOk, breederCodeNotSelf, transporterCodeMissing) and the transporter name to
 * display, which this code only reads. The selected type decides which sections appear: Offspring
 * shows a single date, and Purchase shows the seller and transport sections. The country picker
 * keeps its own query text, which restarts from the committed country whenever the stored country
 * or the region changes.
 */
package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.addition_breeder_code_format_hint
import jalveza.composeapp.generated.resources.addition_breeder_code_label
import jalveza.composeapp.generated.resources.addition_breeder_code_own_farm
import jalveza.composeapp.generated.resources.addition_breeder_name_label
import jalveza.composeapp.generated.resources.addition_distance_over_65
import jalveza.composeapp.generated.resources.addition_origin_country_label
import jalveza.composeapp.generated.resources.addition_origin_region_label
import jalveza.composeapp.generated.resources.addition_purchase_date_label
import jalveza.composeapp.generated.resources.addition_section_seller
import jalveza.composeapp.generated.resources.addition_section_transport
import jalveza.composeapp.generated.resources.addition_transporter_code_optional
import jalveza.composeapp.generated.resources.addition_transporter_code_recommended
import jalveza.composeapp.generated.resources.addition_transporter_label
import jalveza.composeapp.generated.resources.addition_transporter_name_error
import jalveza.composeapp.generated.resources.addition_vehicle_license_optional
import jalveza.composeapp.generated.resources.create_addition_type
import jalveza.composeapp.generated.resources.entry_field_TagDate
import alsarix.admin.network.OperationDto
import alsarix.admin.network.TransporterLookupDto
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.PopupProperties
import org.jetbrains.compose.resources.stringResource

// Helpers used here, declared in CreateAdditionDialog.kt:
//   @Composable SingleChoiceSegmentedButtonRowScope.originRegionSegments(region: OriginRegion, onRegionChange: (OriginRegion) -> Unit)
//   originCountryFocusChanged(committedLabel: String, expanded: MutableState<Boolean>, query: MutableState<String>, state: FocusState)
//   onOriginCountryQueryChange(query: MutableState<String>, expanded: MutableState<Boolean>, value: String)
//   @Composable ColumnScope.originCountryMenuItems(filtered: List<Country>, onSelected: (String) -> Unit, expanded: MutableState<Boolean>)
@Composable
private fun SectionHeader(text: String) {
    // The top padding is added to the column's 12dp spacing, so section headers sit further from
    // the field above them than ordinary fields do.
    Text(
        text = text,
        modifier = Modifier.padding(top = 8.dp),
        style = MaterialTheme.typography.titleSmall,
        color = MaterialTheme.colorScheme.primary,
    )
}

/** Purchase date field, backed by [DatePickerField]. */
@Composable
private fun PurchaseDateField(value: String, onChange: (String) -> Unit) {
    // Uses the same DatePickerField wiring as the birth date below, with only the label differing;
    // the caller passes the shared acquisitionDate state.
    DatePickerField(
        label = stringResource(Res.string.addition_purchase_date_label),
        value = value,
        onValueChange = onChange,
        null,
        modifier = Modifier.fillMaxWidth(),
    )
}

/**
 * Thin internal wrapper that returns whatever today() yields, under a name other code in this
 * package can call.
 */
internal fun todayIso(): String = today()

/** Segmented selector for the origin region. */
@Composable
private fun OriginRegionSelector(
    region: OriginRegion,
    onRegionChange: (OriginRegion) -> Unit,
) {
    // The label is a plain Text above the row, because the segmented row has no label of its own.
    Text(
        text = stringResource(Res.string.addition_origin_region_label),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyMedium,
    )
    SingleChoiceSegmentedButtonRow(modifier = Modifier.fillMaxWidth()) {
        // Runs in the row's own scope, because the segment buttons can only be built inside it.
        originRegionSegments(region, onRegionChange)
    }
}

/**
 * Country picker: a text field whose content filters [countries] by Greek name or
 * alpha-2 code, with the matches shown in a dropdown menu.
 */
@Composable
private fun OriginCountryDropdown(
    countries: List<Country>,
    selectedName: String,
    onSelected: (String) -> Unit,
) {
    // If the stored name matches a known country, the field shows that country's displayLabel;
    // otherwise it shows the stored string unchanged, including an empty one.
    val committedLabel = Countries.findByName(selectedName)?.displayLabel ?: selectedName
    // Not keyed, so the open/closed flag survives a change of committed label; only the key()
    // around this composable resets it.
    val expanded = remember { mutableStateOf(false) }
    // Text in the field; it drives the filtered menu and restarts from the committed label.
    val localQuery = remember(committedLabel) { mutableStateOf(committedLabel) }

    // Recomputed only when the query, the committed label or the country list changes, not on
    // every recomposition.
    val filtered = remember(localQuery.value, committedLabel, countries) {
        val q = localQuery.value.trim()
        // A blank query or one still equal to the committed label shows the full list, so a field
        // that already holds a country offers every choice instead of just that one. A query of "
        // fr " is trimmed to "fr" and keeps any country whose Greek name or alpha2 contains "fr",
        // ignoring case.
        if (q.isBlank() || q == committedLabel) {
            countries
        } else {
            countries.filter { c ->
                c.nameGreek.contains(q, ignoreCase = true) ||
                    c.alpha2.contains(q, ignoreCase = true)
            }
        }
    }

    // The Box anchors the menu to the text field. The menu is shown only while expanded is true
    // and at least one country matches, so it hides on zero matches and reappears once the query
    // matches again.
    Box(Modifier.fillMaxWidth()) {
        // Typing goes through the shared helper, which receives both the query and the expanded
        // state, so it can update both on each keystroke.
        OutlinedTextField(
            value = localQuery.value,
            onValueChange = { onOriginCountryQueryChange(localQuery, expanded, it) },
            modifier = Modifier
                .fillMaxWidth()
                .onFocusChanged {
                    // Focus changes receive the committed label along with both states, so the
                    // helper can compare the typed text with the committed country.
                    originCountryFocusChanged(committedLabel, expanded, localQuery, it)
                },
            label = { Text(stringResource(Res.string.addition_origin_country_label)) },
            singleLine = true,
        )
        // The menu does not take focus, so typing in the field continues while it is open.
        DropdownMenu(
            expanded = expanded.value && filtered.isNotEmpty(),
            onDismissRequest = { expanded.value = false },
            modifier = Modifier.fillMaxWidth(0.9f),
            properties = PopupProperties(focusable = false),
        ) {
            // Runs in the menu's column scope, which the menu items need.
            originCountryMenuItems(filtered, onSelected, expanded)
        }
    }
}

// Body of the create-addition dialog: the column of fields (the sheet scrolls it),
// type rows, pickers and transporter lookup.
@Composable
internal fun CreateAdditionDialogContent(
    operations: List<OperationDto>,
    isEdit: Boolean,
    availableTypes: List<AdditionSubType>,
    greekFormatOk: Boolean,
    breederCodeNotSelf: Boolean,
    transporterName: String,
    transporterCodeMissing: Boolean,
    selectedOperationId: MutableState<String?>,
    selectedType: MutableState<AdditionSubType>,
    acquisitionDate: MutableState<String>,
    originRegion: MutableState<OriginRegion>,
    originCountry: MutableState<String>,
    originBreederCode: MutableState<String>,
    originBreederName: MutableState<String>,
    moreThan65: MutableState<Boolean>,
    transporterAutoOwner: MutableState<Boolean>,
    transporterNameManual: MutableState<String>,
    transporterId: MutableState<String?>,
    transporters: MutableState<List<TransporterLookupDto>>,
    transporterCode: MutableState<String>,
    transporterVehicle: MutableState<String>,
    error: MutableState<String?>,
) {
    // The column has no scroll modifier of its own and spaces its children 12dp apart.
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Entry operation
        OperationPickerInline(
            operations = operations,
            selectedOperationId = selectedOperationId.value,
            onSelected = { selectedOperationId.value = it },
            enabled = !isEdit, // edit keeps the original op
        )

        // Type selector
        Spacer(Modifier.height(4.dp))
        // In both modes, the type heading comes directly after the operation picker.
        Text(stringResource(Res.string.create_addition_type), style = MaterialTheme.typography.titleSmall)
        // In edit mode, availableTypes is ignored and only the current type is shown, with an
        // empty click handler.
        if (isEdit) {
            // Locked type display
            AdditionTypeRow(selectedType.value, selected = true, onClick = {}, locked = true)
        } else {
            // A row is marked selected when selectedType equals it by equality. Tapping a row
            // replaces selectedType, which also switches the sections rendered below.
            availableTypes.forEach { t ->
                AdditionTypeRow(t, selected = selectedType.value == t, onClick = { selectedType.value = t })
            }
        }

        // Birth (Offspring) date — single acquisition date
        if (selectedType.value == AdditionSubType.Offspring) {
            // The date writes to the same acquisitionDate state as the purchase date, so a date
            // entered before switching type is kept. The " *" suffix marks the field as required.
            DatePickerField(
                label = stringResource(Res.string.entry_field_TagDate) + " *",
                value = acquisitionDate.value,
                onValueChange = { acquisitionDate.value = it },
                null,
                modifier = Modifier.fillMaxWidth(),
            )
        }

        // Purchase
        if (selectedType.value == AdditionSubType.Purchase) {
            // The seller section groups the purchase date, origin and breeder fields.
            SectionHeader(stringResource(Res.string.addition_section_seller))
            // The purchase date writes to the same acquisitionDate state as the birth date.
            PurchaseDateField(
                value = acquisitionDate.value,
                onChange = { acquisitionDate.value = it },
            )
            // A region change passes the country state along with the region, so the helper can
            // adjust the country at the same time.
            OriginRegionSelector(
                region = originRegion.value,
                onRegionChange = { onOriginRegionChange(originRegion, originCountry, it) },
            )
            // Domestic shows no country dropdown; switching to it sets originCountry to Greece.
            if (originRegion.value != OriginRegion.Domestic) {
                // EuropeanUnion offers the EU members other than Greece; any other non-domestic
                // region falls through to the third-country list.
                val countries = if (originRegion.value == OriginRegion.EuropeanUnion)
                    Countries.euMembersExceptGreece else Countries.thirdCountries
                // Keyed on the region so the dropdown resets when the region changes
                key(originRegion.value) {
                    // A pick writes the chosen string into originCountry. That changes
                    // committedLabel, which restarts the local query from the new label.
                    OriginCountryDropdown(
                        countries = countries,
                        selectedName = originCountry.value,
                        onSelected = { originCountry.value = it },
                    )
                }
            }

            // The field itself accepts any text; its validity is judged by the caller through the
            // two flags.
            OutlinedTextField(
                value = originBreederCode.value,
                onValueChange = { originBreederCode.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(Res.string.addition_breeder_code_label)) },
                supportingText = when {
                    // When both checks fail, only the own-farm message is shown, because it is
                    // tested first. For example, breederCodeNotSelf false with greekFormatOk false
                    // shows the own-farm text, and isError is true.
                    !breederCodeNotSelf -> { { Text(stringResource(Res.string.addition_breeder_code_own_farm)) } }
                    // The format hint appears only when the code is not the own farm but fails the
                    // format check.
                    !greekFormatOk -> { { Text(stringResource(Res.string.addition_breeder_code_format_hint)) } }
                    else -> null
                },
                isError = !greekFormatOk || !breederCodeNotSelf,
                singleLine = true,
            )
            // The breeder name is free text with no validation or supporting text here.
            OutlinedTextField(
                value = originBreederName.value,
                onValueChange = { originBreederName.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(Res.string.addition_breeder_name_label)) },
                singleLine = true,
            )
            // The whole row toggles the flag, and the clip rounds the click ripple to 8dp corners.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxWidth()
                    .clip(RoundedCornerShape(8.dp))
                    .clickable(onClick = { moreThan65.value = !moreThan65.value }),
            ) {
                // The checkbox sets the value it reports directly instead of toggling.
                Checkbox(checked = moreThan65.value, onCheckedChange = { moreThan65.value = it })
                Spacer(Modifier.width(4.dp))
                Text(stringResource(Res.string.addition_distance_over_65), style = MaterialTheme.typography.bodyMedium)
            }

            // The transport section reads the display name from the caller-derived
            // transporterName, not from transporterNameManual.
            SectionHeader(stringResource(Res.string.addition_section_transport))
            // Typing turns off the owner default, stores the typed name and sets the id to an
            // empty string rather than null. A pick fills the name, id, code and vehicle from the
            // lookup entry. A blank displayed name shows the error text and the error state.
            AutocompleteField(
                label = stringResource(Res.string.addition_transporter_label),
                value = transporterName,
                onValueChange = {
                    transporterAutoOwner.value = false
                    transporterNameManual.value = it
                    transporterId.value = ""
                },
                suggestions = transporters.value,
                getLabel = { it.name },
                onPick = { picked ->
                    // Prefill the transporter fields from the picked lookup entry
                    transporterAutoOwner.value = false
                    transporterNameManual.value = picked.name
                    transporterId.value = picked.id
                    transporterCode.value = picked.transporterCode
                    transporterVehicle.value = picked.vehicleLicense
                },
                isError = transporterName.isBlank(),
                supportingContent = if (transporterName.isBlank()) { { Text(stringResource(Res.string.addition_transporter_name_error)) } } else null,
                trailingContent = if (transporterName.isNotBlank()) {
                    {
                        // Clearing resets the name, code and id but leaves the vehicle licence as
                        // it was.
                        IconButton(onClick = {
                            transporterAutoOwner.value = false
                            transporterNameManual.value = ""
                            transporterCode.value = ""
                            transporterId.value = ""
                        }) { Icon(Icons.Default.Close, contentDescription = null) }
                    }
                } else null,
            )
            // Editing the code, or clearing it with the trailing icon, sets the id to an empty
            // string. The warning follows transporterCodeMissing, which the caller derives.
            OutlinedTextField(
                value = transporterCode.value,
                onValueChange = {
                    transporterCode.value = it
                    transporterId.value = "" // editing code invalidates pick
                },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(Res.string.addition_transporter_code_optional)) },
                trailingIcon = if (transporterCode.value.isNotBlank()) {
                    { IconButton(onClick = { transporterCode.value = ""; transporterId.value = "" }) { Icon(Icons.Default.Close, contentDescription = null) } }
                } else null,
                supportingText = if (transporterCodeMissing) { { Text(stringResource(Res.string.addition_transporter_code_recommended)) } } else null,
                isError = transporterCodeMissing,
                singleLine = true,
            )
            // Editing the vehicle does not touch the id, unlike edits to the name or code.
            OutlinedTextField(
                value = transporterVehicle.value,
                onValueChange = { transporterVehicle.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(Res.string.addition_vehicle_license_optional)) },
                singleLine = true,
            )
        }

        // Error
        error.value?.let {
            // The error is shown at the bottom of the column only while error holds a non-null
            // message.
            Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
        }
    }
}
