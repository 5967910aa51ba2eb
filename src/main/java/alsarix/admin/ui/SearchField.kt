/*
 * Renders a controlled search input: the field keeps no text of its own, so every keystroke goes
 * out through onChange and only shows once the caller passes the new string back as value. The
 * label comes from a string resource and defaults to the common search text.
 */
package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.common_clear
import jalveza.composeapp.generated.resources.common_search
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/** Shared outlined search field (rounded pill, leading search icon, trailing clear button shown while
 * there is text). An optional FocusRequester lets callers focus it programmatically. */
@Composable
fun SearchField(
    value: String,
    onChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    labelRes: org.jetbrains.compose.resources.StringResource = Res.string.common_search,
    focusRequester: FocusRequester? = null,
) {
    // The caller's modifier is extended to full width, and focusRequester is chained only when one
    // is given, so the modifier is left unchanged otherwise.
    OutlinedTextField(
        value, onChange,
        modifier = modifier.fillMaxWidth().let { if (focusRequester != null) it.focusRequester(focusRequester) else it },
        singleLine = true, label = { Text(stringResource(labelRes)) },
        leadingIcon = { Icon(Icons.Filled.Search, null) },
        trailingIcon = {
            if (value.isNotEmpty()) IconButton(onClick = { onChange("") }) {
                // Clearing sends an empty string through onChange; once the caller stores it,
                // value is empty and this button disappears.
                Icon(Icons.Filled.Close, stringResource(Res.string.common_clear))
            }
        },
        shape = RoundedCornerShape(28.dp),
    )
}
