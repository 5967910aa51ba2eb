/*
 * Picks a Material icon for a tag from its type and, for old ear tags only, its label schema,
 * using Label as the default for missing or unmatched values.
 */
package alsarix.admin.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FormatBold
import androidx.compose.material.icons.filled.Memory
import androidx.compose.material.icons.outlined.FormatColorText
import androidx.compose.material.icons.outlined.Label
import androidx.compose.material.icons.outlined.ToggleOff
import androidx.compose.ui.graphics.vector.ImageVector

/** Icon used to visually discriminate a tag by its type and label schema. */
fun tagIcon(type: EntryTagType?, schema: EntrySchemaType?): ImageVector =
    when (type) {
        EntryTagType.ElectronicEar -> Icons.Filled.Memory
        EntryTagType.ElectronicBall -> Icons.Outlined.ToggleOff
        // Only this branch looks at schema; a null schema or any other schema value gets Label.
        EntryTagType.OldEar -> when (schema) {
            EntrySchemaType.SchemaA -> Icons.Outlined.FormatColorText
            EntrySchemaType.SchemaB -> Icons.Filled.FormatBold
            else -> Icons.Outlined.Label
        }
        null -> Icons.Outlined.Label
    }
