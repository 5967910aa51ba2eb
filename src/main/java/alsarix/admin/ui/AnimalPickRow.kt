package alsarix.admin.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.EditCalendar
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import alsarix.admin.network.AnimalDto
import alsarix.admin.network.OperationDto

/** The animal's code, or its electronic code, or its name, or "—". */
internal fun AnimalDto.displayCode(): String = code ?: electronicCode ?: name ?: "—"

/** "Πρόβατο"/"Αίγα" and "Θηλυκό"/"Αρσενικό" for the server's species and gender names. */
internal fun speciesGenderLabel(species: String?, gender: String?): String = listOfNotNull(
    when (species) { "Sheep" -> "Πρόβατο"; "Goat" -> "Αίγα"; else -> species },
    when (gender) { "Female" -> "Θηλυκό"; "Male" -> "Αρσενικό"; else -> gender },
).joinToString(" · ")

/**
 * One animal in a variation's animal lists: a checkbox row in the candidate list
 * ([allowCheckboxDuringCreate]), a plain row in the list of the variation's own animals, with its
 * death date and the optional actions (edit date, take out, show details).
 */
@Composable
fun AnimalPickRow(
    animal: AnimalDto,
    operations: List<OperationDto>,
    isChecked: Boolean,
    isBusy: Boolean,
    enabled: Boolean,
    allowCheckboxDuringCreate: Boolean,
    onRowClick: () -> Unit,
    modifier: Modifier = Modifier,
    deathDate: String? = null,
    onEditDate: (() -> Unit)? = null,
    onAnimalAction: (() -> Unit)? = null,
    onShowDetail: (() -> Unit)? = null,
) {
    val op = operations.firstOrNull { it.id == animal.operationId }
    Surface(
        modifier = modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).clickable(enabled = enabled, onClick = onRowClick),
        color = if (isChecked && allowCheckboxDuringCreate) MaterialTheme.colorScheme.secondaryContainer else MaterialTheme.colorScheme.surface,
        tonalElevation = 1.dp,
    ) {
        Row(
            Modifier.padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            if (allowCheckboxDuringCreate) {
                Checkbox(checked = isChecked, onCheckedChange = { onRowClick() }, enabled = enabled)
            }
            Column(Modifier.weight(1f)) {
                Text(animal.displayCode(), style = MaterialTheme.typography.bodyLarge)
                val line = listOfNotNull(
                    animal.name?.takeIf { animal.code != null },
                    speciesGenderLabel(animal.species, animal.gender),
                    animal.birthDate?.let { "Γέννηση ${it.formatDisplayDate()}" },
                    op?.let { "${it.lastName} ${it.firstName}".trim() },
                ).joinToString(" · ")
                Text(line, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                if (deathDate != null || onEditDate != null) {
                    Text("Θάνατος: ${deathDate.formatDisplayDate()}", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.error)
                }
            }
            if (isBusy) {
                CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
            }
            onEditDate?.let {
                IconButton(onClick = it, enabled = enabled) { Icon(Icons.Filled.EditCalendar, contentDescription = "Ημερομηνία θανάτου") }
            }
            onShowDetail?.let {
                IconButton(onClick = it) { Icon(Icons.Outlined.Info, contentDescription = "Στοιχεία ζώου") }
            }
            onAnimalAction?.let {
                IconButton(onClick = it, enabled = enabled) { Icon(Icons.Filled.Close, contentDescription = "Αφαίρεση από τη μεταβολή") }
            }
        }
    }
}
