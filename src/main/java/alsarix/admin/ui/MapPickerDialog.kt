/*
 * Shows a modal dialog for picking a latitude/longitude pair, either on an OsmMapPicker map or by
 * typing into two text fields. Both inputs write the same two string states, so they stay in step:
 * map changes overwrite the text, and the parsed text goes back to the map as its initial
 * coordinates. Confirm passes the parsed doubles to onConfirm, and dismissing calls onDismiss with
 * no result.
 */
package alsarix.admin.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.common_cancel
import org.jetbrains.compose.resources.stringResource

@Composable
fun MapPickerDialog(
    initialLat: Double? = null,
    initialLng: Double? = null,
    openInBrowser: (String) -> Unit = {},
    onDismiss: () -> Unit,
    onConfirm: (lat: Double, lng: Double) -> Unit,
) {
    // Coordinates are kept as raw strings so that partial input such as "-" or "37." can be typed,
    // and a null initial value gives an empty field. Because of remember, later changes to
    // initialLat or initialLng do not reset what is shown.
    var lat by remember { mutableStateOf(initialLat?.toString().orEmpty()) }
    var lng by remember { mutableStateOf(initialLng?.toString().orEmpty()) }

    // These are parsed again on every recomposition, and unparsable text gives null, e.g. "37.5x"
    // becomes null, which disables confirm.
    val latD = lat.toDoubleOrNull()
    val lngD = lng.toDoubleOrNull()
    // Both fields must parse and lie within latitude/longitude ranges
    val valid = latD != null && lngD != null &&
        latD >= -90 && latD <= 90 && lngD >= -180 && lngD <= 180

    // The !! in the confirm handler cannot throw, because the button is enabled only when valid is
    // true, and that requires both values to be non-null. Turning off usePlatformDefaultWidth lets
    // the column's fractional sizes measure against the window.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(enabled = valid, onClick = { onConfirm(latD!!, lngD!!) }) { Text("Επιλογή") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(Res.string.common_cancel)) } },
        title = { Text("Θέση στάβλου") },
        text = {
            Column(
                Modifier.fillMaxWidth(0.95f).fillMaxHeight(0.85f),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // weight(1f) gives the map all the height left over after the text-field row.
                Surface(
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    shape = MaterialTheme.shapes.medium,
                    tonalElevation = 1.dp,
                ) {
                    // Each map change writes both fields as Double.toString text, and those values
                    // come back here as initialLat and initialLon on the next recomposition.
                    OsmMapPicker(
                        initialLat = latD,
                        initialLon = lngD,
                        onCoordsChanged = { newLat, newLon ->
                            lat = newLat.toString()
                            lng = newLon.toString()
                        },
                        modifier = Modifier.fillMaxSize(),
                    )
                }
                // The two fields share the row equally, and typing is not filtered, so only the
                // parsing above decides whether input is valid.
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    OutlinedTextField(
                        value = lat,
                        onValueChange = { lat = it },
                        label = { Text("Γεωγρ. πλάτος") },
                        singleLine = true,
                        modifier = Modifier.weight(1f),
                    )
                    OutlinedTextField(
                        value = lng,
                        onValueChange = { lng = it },
                        label = { Text("Γεωγρ. μήκος") },
                        singleLine = true,
                        modifier = Modifier.weight(1f),
                    )
                }
            }
        },
        properties = DialogProperties(usePlatformDefaultWidth = false),
    )
}
