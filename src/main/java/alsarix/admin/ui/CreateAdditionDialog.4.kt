package alsarix.admin.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import alsarix.admin.network.TransporterLookupDto
import org.jetbrains.compose.resources.stringResource

private fun onOperationIdChange(selectedOperationId: MutableState<String>, value: String){
    setSelectedOperationId(selectedOperationId, value)
}

private fun onSubTypeSelected(
    sub: AdditionSubType,
    selectedType: MutableState<AdditionSubType>
) {
    setSelectedType(selectedType, sub)
}

private fun onAcquisitionDateChange(acquisitionDate: MutableState<String>, value: String) {
    setAcquisitionDate(acquisitionDate, value)
}

private fun onAcquisitionDateChangeFromField(
    acquisitionDate: MutableState<String>,
    value: String,
) {
    setAcquisitionDate(acquisitionDate, value)
}

// A domestic origin presets the country to Greece; any other region clears it.
private fun onOriginRegionChange(
    originRegion: MutableState<OriginRegion>,
    originCountry: MutableState<String>,
    newRegion: OriginRegion,
) {
    setOriginRegion(originRegion, newRegion)
    setOriginCountry(
        originCountry,
        if (newRegion == OriginRegion.Domestic) Countries.greece.nameGreek else ""
    )
}

private fun onOriginCountryChange(originCountry: MutableState<String>, value: String) {
    setOriginCountry(originCountry, value)
}

private fun onOriginBreederCodeChange(originBreederCode: MutableState<String>, value: String) {
    setOriginBreederCode(originBreederCode, value)
}

private fun onOriginBreederNameChange(originBreederName: MutableState<String>, value: String) {
    setOriginBreederName(originBreederName, value)
}

private fun onMoreThan65Change(moreThan65: MutableState<Boolean>, value: Boolean) {
    setMoreThan65(moreThan65, value)
}

private fun onTransporterNameManualChange(
    transporterAutoOwner: MutableState<Boolean>,
    transporterNameManual: MutableState<String>,
    transporterId: MutableState<String?>,
    value: String,
) {
    // Typing a name by hand switches off the automatic owner and drops any looked-up transporter
    // id, so an id from an earlier lookup never stays attached to an edited name.
    setTransporterAutoOwner(transporterAutoOwner, false)
    setTransporterNameManual(transporterNameManual, value)
    setTransporterId(transporterId, null)
}

@Composable
private fun SingleChoiceSegmentedButtonRowScope.originRegionSegments(
    region: OriginRegion,
    onRegionChange: (OriginRegion) -> Unit,
) {
    // Segments follow the declaration order of OriginRegion; passing the index and count gives the
    // first and last segments their end shapes.
    OriginRegion.entries.forEachIndexed { index, r ->
        SegmentedButton(
            selected = region == r,
            onClick = { onRegionChange(r) },
            shape = SegmentedButtonDefaults.itemShape(index, OriginRegion.entries.size),
            label = { Text(stringResource(r.labelRes)) },
        )
    }
}

private fun originCountryExpanded(expanded: MutableState<Boolean>): Boolean =
    expanded.value

private fun setOriginCountryExpanded(expanded: MutableState<Boolean>, value: Boolean) {
    expanded.value = value
}

private fun originCountryQuery(query: MutableState<String>): String =
    query.value

private fun setOriginCountryQuery(query: MutableState<String>, value: String) {
    query.value = value
}

// Focus opens the menu; losing focus restores the committed country label.
private fun originCountryFocusChanged(
    committedLabel: String,
    expanded: MutableState<Boolean>,
    query: MutableState<String>,
    state: FocusState,
) {
    // Query text that was typed but never picked from the menu is discarded on blur.
    if (state.isFocused) setOriginCountryExpanded(expanded, true)
    else setOriginCountryQuery(query, committedLabel)
}

private fun onOriginCountryQueryChange(
    query: MutableState<String>,
    expanded: MutableState<Boolean>,
    value: String,
) {
    setOriginCountryQuery(query, value)
    // Typing reopens the menu even after a selection has closed it.
    setOriginCountryExpanded(expanded, true)
}

// Shows at most 30 matching countries.
@Composable
private fun ColumnScope.originCountryMenuItems(
    filtered: List<Country>,
    onSelected: (String) -> Unit,
    expanded: MutableState<Boolean>,
) {
    // Choosing an item commits the Greek name rather than the display label, then closes the menu.
    filtered.take(30).forEach { c ->
        DropdownMenuItem(
            text = { Text(c.displayLabel) },
            onClick = {
                onSelected(c.nameGreek)
                setOriginCountryExpanded(expanded, false)
            },
        )
    }
}

// Fills the transporter fields from a lookup result; the vehicle is only filled when still blank.
private fun onTransporterLookupResult(
    transporterAutoOwner: MutableState<Boolean>,
    transporterNameManual: MutableState<String>,
    transporterCode: MutableState<String>,
    transporterVehicle: MutableState<String>,
    transporterId: MutableState<String?>,
    t: TransporterLookupDto,
) {
    // A lookup result also turns off the automatic owner, so the looked-up name shows instead.
    setTransporterAutoOwner(transporterAutoOwner, false)
    setTransporterNameManual(transporterNameManual, t.name)
    // A missing licence code becomes an empty string, which replaces any code already entered.
    setTransporterCode(transporterCode, t.licenseCode ?: "")
    if (getTransporterVehicle(transporterVehicle).isBlank()) {
        setTransporterVehicle(transporterVehicle, t.defaultVehicleNumber ?: "")
    }
    setTransporterId(transporterId, t.id)
}

// Clears the transporter name, code and selected id.
@Composable
private fun transporterClearAllButton(
    transporterAutoOwner: MutableState<Boolean>,
    transporterNameManual: MutableState<String>,
    transporterCode: MutableState<String>,
    transporterId: MutableState<String?>,
) {
    // The vehicle number is left as it is, since a lookup only fills it when blank.
    IconButton(onClick = {
        setTransporterAutoOwner(transporterAutoOwner, false)
        setTransporterNameManual(transporterNameManual, "")
        setTransporterCode(transporterCode, "")
        setTransporterId(transporterId, null)
    }) { Icon(Icons.Default.Clear, contentDescription = null) }
}

// Clears the transporter code and selected id.
@Composable
private fun transporterClearCodeButton(
    transporterCode: MutableState<String>,
    transporterId: MutableState<String?>,
) {
    // The transporter name and automatic owner flag are kept; only the code side is reset.
    IconButton(onClick = {
        setTransporterCode(transporterCode, "")
        setTransporterId(transporterId, null)
    }) { Icon(Icons.Default.Clear, contentDescription = null) }
}

private fun onTransporterCodeChange(
    transporterCode: MutableState<String>,
    transporterId: MutableState<String?>,
    value: String,
) {
    // Editing the code also detaches the selected transporter, because the id no longer matches
    // what the user typed.
    setTransporterCode(transporterCode, value)
    // Unlike the name handler, this leaves the automatic owner flag as it is.
    setTransporterId(transporterId, null)
}

private fun onTransporterVehicleChange(
    transporterVehicle: MutableState<String>,
    value: String,
) {
    setTransporterVehicle(transporterVehicle, value)
}

private fun transporterLookupName(result: TransporterLookupDto): String = result.name
