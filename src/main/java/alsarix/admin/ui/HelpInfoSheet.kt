/*
 * Shows a help sheet built from a list of string-resource sections, plus an info icon button that
 * only reports clicks. Neither composable keeps open or closed state, so showing the sheet after a
 * click and removing it on onDismiss is left to the caller.
 */
package alsarix.admin.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/**
 * Ortak yardım alt-tablosu. `titleRes` başlık olur; her bölüm başlık + gövde
 * olarak sırayla gösterilir. Kapatmak onDismiss ile.
 */
@Composable
fun HelpInfoSheet(
    titleRes: StringResource,
    sections: List<HelpSection>,
    onDismiss: () -> Unit,
) {
    // The title is resolved here, so AdaptiveSheet gets plain text; skipPartiallyExpanded is
    // passed as true for every help sheet.
    AdaptiveSheet(title = stringResource(titleRes), onDismiss = onDismiss, skipPartiallyExpanded = true) {
        // The 16.dp gap between sections is wider than the 4.dp between a section's title and
        // body, so each pair reads as one group.
        Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
            // Sections appear in list order; an empty list leaves a sheet with only its title.
            sections.forEach { section ->
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(
                        text = stringResource(section.titleRes),
                        style = MaterialTheme.typography.titleSmall,
                        color = MaterialTheme.colorScheme.primary,
                    )
                    Text(
                        text = stringResource(section.bodyRes),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurface,
                    )
                }
            }
        }
    }
}

/**
 * Yardım düğmesi. Tıklayınca onClick çağrılır; çağıran taraf bununla
 * [HelpInfoSheet] alt-tablosunu açabilir.
 */
@Composable
fun HelpInfoButton(
    contentDescription: String,
    onClick: () -> Unit,
) {
    IconButton(onClick = onClick) {
        // The icon has no visible label, so contentDescription is the only text accessibility
        // services can announce for this button.
        Icon(
            imageVector = Icons.Outlined.Info,
            contentDescription = contentDescription,
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
