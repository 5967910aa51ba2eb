package alsarix.admin.ui

import androidx.compose.foundation.clickable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Female
import androidx.compose.material.icons.filled.Male
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import alsarix.admin.network.AnimalDto
import alsarix.admin.network.OperationDto

/** One animal in a list: its code and name, species, birth date, operation, and whether it left. */
@Composable
fun AnimalRow(
    animal: AnimalDto,
    operations: List<OperationDto>,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val operation = operations.find { it.id == animal.operationId }
    ListItem(
        leadingContent = {
            Icon(
                if (animal.gender == "Male") Icons.Filled.Male else Icons.Filled.Female,
                contentDescription = animal.gender,
                tint = genderColor(animal.gender),
            )
        },
        headlineContent = { Text(listOfNotNull(animal.code ?: animal.electronicCode, animal.name).joinToString(" · ").ifEmpty { "—" }) },
        supportingContent = {
            Text(
                listOfNotNull(
                    if (animal.species == "Goat") "Αίγα" else "Πρόβατο",
                    animal.raceName,
                    animal.birthDate?.take(10)?.let { "γέν. $it" },
                    operation?.let { "${it.lastName} ${it.firstName}".trim() },
                ).joinToString(" · "),
            )
        },
        trailingContent = {
            if (animal.isRemoved) Text("Αφαιρέθηκε", color = MaterialTheme.colorScheme.error)
        },
        colors = if (selected) ListItemDefaults.colors(containerColor = MaterialTheme.colorScheme.secondaryContainer) else ListItemDefaults.colors(),
        modifier = modifier.clickable(onClick = onClick),
    )
}
