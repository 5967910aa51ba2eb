package alsarix.admin.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.common_cancel
import jalveza.composeapp.generated.resources.common_delete
import jalveza.composeapp.generated.resources.common_search
import kotlinx.coroutines.delay
import org.jetbrains.compose.resources.stringResource

/**
 * A reference catalog's list screen: a search field (debounced) over [content], which gets the
 * settled search, and a button that opens the form of a new entry.
 */
@Composable
internal fun ReferenceListScaffold(
    createLabel: String,
    onCreate: () -> Unit,
    testTagPrefix: String,
    content: @Composable (search: String) -> Unit,
) {
    val search = remember { mutableStateOf("") }
    val debounced = remember { mutableStateOf("") }
    LaunchedEffect(search.value) {
        delay(300)
        debounced.value = search.value.trim()
    }
    Box(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize()) {
            OutlinedTextField(
                value = search.value,
                onValueChange = { search.value = it },
                label = { Text(stringResource(Res.string.common_search)) },
                leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth().padding(12.dp).testTag("${testTagPrefix}_search"),
            )
            content(debounced.value)
        }
        ExtendedFloatingActionButton(
            text = { Text(createLabel) },
            icon = { Icon(Icons.Filled.Add, contentDescription = null) },
            onClick = onCreate,
            modifier = Modifier.align(Alignment.BottomEnd).padding(16.dp).testTag("${testTagPrefix}_create"),
        )
    }
}

/** Asks before deleting [name]. */
@Composable
internal fun ConfirmDeleteDialog(title: String, name: String, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { Text("Να διαγραφεί η εγγραφή «$name»; Η ενέργεια δεν αναιρείται.") },
        confirmButton = { TextButton(onClick = onConfirm, modifier = Modifier.testTag("confirm_delete")) { Text(stringResource(Res.string.common_delete)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(Res.string.common_cancel)) } },
    )
}
