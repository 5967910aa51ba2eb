package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.addition_origin_country_label
import jalveza.composeapp.generated.resources.addition_origin_region_label
import jalveza.composeapp.generated.resources.addition_purchase_date_label
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.PopupProperties
import org.jetbrains.compose.resources.stringResource

// Helpers used here, declared elsewhere in this file:
//   @Composable private fun originRegionSegments(region: OriginRegion, onRegionChange: (OriginRegion) -> Unit, scope: SingleChoiceSegmentedButtonRowScope)
//   private fun originCountryFocusChanged(committedLabel: String, expanded: MutableState<Boolean>, query: MutableState<String>, focusState: FocusState)
//   private fun onCountryQueryChanged(query: MutableState<String>, expanded: MutableState<Boolean>, value: String)
//   @Composable private fun originCountryItems(filtered: List<Country>, onSelected: (String) -> Unit, expanded: MutableState<Boolean>, scope: ColumnScope)
@Composable
private fun SectionHeader(text: String) {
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
    DatePickerField(
        label = stringResource(Res.string.addition_purchase_date_label),
        value = value,
        onChange = onChange,
        null,
        modifier = Modifier.fillMaxWidth(),
    )
}

private fun todayIso(): String = today()

/** Segmented selector for the origin region. */
@Composable
private fun OriginRegionSelector(
    region: OriginRegion,
    onRegionChange: (OriginRegion) -> Unit,
) {
    Text(
        text = stringResource(Res.string.addition_origin_region_label),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyMedium,
    )
    SingleChoiceSegmentedButtonRow(modifier = Modifier.fillMaxWidth()) {
        // Passes the row's own scope, because the segment buttons can only be built inside it.
        originRegionSegments(region, onRegionChange, this)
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
    // Falls back to the raw name when no country matches it, so a stored value that is not in the
    // list still shows in the field.
    val committedLabel = Countries.findByName(selectedName)?.displayLabel ?: selectedName
    val expanded = remember { mutableStateOf(false) }
    // Text in the field; it drives the filtered menu and restarts from the committed label.
    val localQuery = remember(committedLabel) { mutableStateOf(committedLabel) }

    // Also keyed on the label and the list, so a new selection or a new country list recomputes
    // the matches even while the query text stays the same.
    val filtered = remember(localQuery.value, committedLabel, countries) {
        // Trimmed so stray spaces neither stop matches nor keep the query from equalling the
        // committed label.
        val q = localQuery.value.trim()
        // A blank query, or one still equal to the committed label, lists every country, so
        // reopening the menu on a chosen country shows the full list instead of just that one
        // match.
        if (q.isBlank() || q == committedLabel) {
            countries
        } else {
            // Case-insensitive substring match on either field, so typing one or two letters can
            // match by code as well as by name.
            countries.filter { c ->
                c.nameGreek.contains(q, ignoreCase = true) ||
                    c.alpha2.contains(q, ignoreCase = true)
            }
        }
    }

    Box(Modifier.fillMaxWidth()) {
        OutlinedTextField(
            value = localQuery.value,
            onValueChange = { onCountryQueryChanged(localQuery, expanded, it) },
            modifier = Modifier
                .fillMaxWidth()
                .onFocusChanged {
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
            // Passes the menu's column scope, which the menu items need.
            originCountryItems(filtered, onSelected, expanded, this)
        }
    }
}
