package alsarix.admin.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.key
import androidx.compose.runtime.MutableState
import androidx.compose.material3.MaterialTheme
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import alsarix.admin.network.AnimalDto
import alsarix.admin.network.AnimalSortBy
import alsarix.admin.network.AnimalsApi

/** A number as typed, with a comma or a dot; null when blank or not a number. */
internal fun parseDecimal(text: String): Double? = text.trim().replace(',', '.').takeIf { it.isNotEmpty() }?.toDoubleOrNull()

/** Fills the scan lookups with the stable's live animals, by electronic code and by code (all pages). */
internal suspend fun loadScanMaps(
    animalsApi: AnimalsApi,
    stableId: String,
    byElectronic: SnapshotStateMap<String, AnimalDto>,
    byCode: SnapshotStateMap<String, AnimalDto>,
) {
    var page = 1
    while (true) {
        val p = animalsApi.listByStable(stableId, page, 500, null, false, null, AnimalSortBy.AnimalCode, false)
        p.items.forEach { a ->
            a.electronicCode?.let { byElectronic[it] = a }
            a.code?.let { byCode[it] = a }
        }
        // Uses the local page counter. An empty page also ends the loop.
        if (p.items.isEmpty() || page * p.pageSize >= p.totalCount) break
        page++
    }
}

/** The field a reader types a tag into (or a person does): Enter hands it on and clears it. */
@Composable
internal fun ScanField(onScan: (String) -> Unit, modifier: Modifier = Modifier) {
    var text by remember { mutableStateOf("") }
    // A blank entry is not sent, but the field is cleared either way.
    val send = { if (text.isNotBlank()) onScan(text); text = "" }
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
        OutlinedTextField(
            text, { text = it },
            label = { Text("Σάρωση ή κωδικός ζώου") },
            singleLine = true,
            modifier = Modifier.width(320.dp).testTag("scan_field").onPreviewKeyEvent {
                // Only key-down of Enter or NumPadEnter is consumed. Key-up and all other keys
                // reach the field.
                val enter = it.type == KeyEventType.KeyDown && (it.key == Key.Enter || it.key == Key.NumPadEnter)
                if (enter) send()
                enter
            },
        )
        Button(onClick = send, enabled = text.isNotBlank()) { Text("Προσθήκη") }
    }
}

/**
 * The pane beside a session list: [emptyText] with nothing picked, else [pane] keyed by the picked
 * session (its id, or null for a new one) with a close that clears the pick.
 */
@Composable
internal fun RowScope.SessionDetailBox(
    creatingNew: MutableState<Boolean>,
    selectedId: MutableState<String?>,
    emptyText: String,
    pane: @Composable (String?, () -> Unit) -> Unit,
) {
    Box(Modifier.weight(1f).fillMaxHeight()) {
        val paneKey = if (creatingNew.value) "new" else selectedId.value
        if (paneKey == null) {
            Text(emptyText, color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.align(Alignment.Center))
        } else {
            // Keying by "new" or the session id gives the pane fresh state whenever the pick
            // changes, including between new and an existing session.
            key(paneKey) {
                // Creating new takes precedence: the pane then gets null even if a session is
                // still selected.
                pane(selectedId.value.takeUnless { creatingNew.value }) {
                    creatingNew.value = false
                    selectedId.value = null
                }
            }
        }
    }
}
