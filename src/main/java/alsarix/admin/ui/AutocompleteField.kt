package alsarix.admin.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.window.PopupProperties

/**
 * A free text field with a menu of [suggestions] whose label contains the typed text; picking one
 * calls [onPick]. Typing reports through [onValueChange] as in a plain field.
 */
@Composable
fun <T> AutocompleteField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    suggestions: List<T>,
    getLabel: (T) -> String,
    onPick: (T) -> Unit,
    isError: Boolean = false,
    supportingContent: (@Composable () -> Unit)? = null,
    trailingContent: (@Composable () -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    var expanded by remember { mutableStateOf(false) }
    val matches = remember(value, suggestions) {
        val q = value.trim()
        suggestions.filter { q.isEmpty() || getLabel(it).contains(q, ignoreCase = true) }.take(30)
    }
    Box(modifier.fillMaxWidth()) {
        OutlinedTextField(
            value = value,
            onValueChange = { onValueChange(it); expanded = true },
            label = { Text(label) },
            isError = isError,
            supportingText = supportingContent,
            trailingIcon = trailingContent,
            singleLine = true,
            modifier = Modifier.fillMaxWidth().onFocusChanged { expanded = it.isFocused },
        )
        // The menu doesn't take focus, so typing goes on while it is open.
        DropdownMenu(
            expanded = expanded && matches.isNotEmpty(),
            onDismissRequest = { expanded = false },
            modifier = Modifier.fillMaxWidth(0.9f),
            properties = PopupProperties(focusable = false),
        ) {
            matches.forEach { item ->
                DropdownMenuItem(text = { Text(getLabel(item)) }, onClick = { onPick(item); expanded = false })
            }
        }
    }
}
