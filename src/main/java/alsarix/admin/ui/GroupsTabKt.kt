package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.groups_animal_count
import jalveza.composeapp.generated.resources.groups_animal_count_single
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import alsarix.admin.network.GroupDto
import org.jetbrains.compose.resources.stringResource

// Card content for one herd group: its type icon, name, species and animal count,
// its phase chip, and the edit and delete buttons.
@Composable
private fun ColumnScope.GroupCard(
    g: GroupDto,
    selected: Boolean,
    cs: ColorScheme,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
) {
    val typeUi = GroupTypeUi.fromServer(g.type)
    Column(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Row(verticalAlignment = Alignment.Top) {
            // The tile background changes with selection.
            Box(
                modifier =
                    Modifier
                        .size(40.dp)
                        .background(
                            if (selected) cs.onPrimaryContainer.copy(alpha = 0.15f) else cs.primaryContainer,
                            MaterialTheme.shapes.medium,
                        ),
                contentAlignment = Alignment.Center,
            ) {
                // The description is null because the same type is shown as text in the row below.
                Icon(
                    typeUi.icon,
                    contentDescription = null,
                    tint = if (selected) cs.onPrimaryContainer else cs.onPrimaryContainer,
                )
            }
            Spacer(Modifier.width(12.dp))
            // Weight 1f gives the name and species column all space left after the icon box and
            // spacers, which keeps the chip pinned to the right edge.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                Text(g.name, style = MaterialTheme.typography.titleMedium)
                val speciesUi = GroupSpeciesUi.fromServer(g.species)
                val speciesLabel = stringResource(speciesUi.labelRes)
                // Only a count of exactly 1 takes the singular string, so 0 and 2 both read as
                // plural; the count is still passed as a format argument either way.
                val countRes =
                    if (g.animalCount == 1) {
                        Res.string.groups_animal_count_single
                    } else {
                        Res.string.groups_animal_count
                    }
                val countLabel = stringResource(countRes, g.animalCount)
                Text(
                    "$speciesLabel · $countLabel",
                    style = MaterialTheme.typography.bodySmall,
                    color = cs.onSurfaceVariant,
                )
            }
            Spacer(Modifier.width(8.dp))
            // A group with no current phase passes null, and the chip has to handle that itself.
            CurrentPhaseChip(g.currentPhase?.type)
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Weight here pushes the two buttons to the end of the row.
            Text(
                stringResource(typeUi.labelRes),
                style = MaterialTheme.typography.bodySmall,
                color = cs.onSurfaceVariant,
                modifier = Modifier.weight(1f),
            )
            // Fixed 36dp buttons keep the bottom row compact.
            IconButton(onClick = onEdit, modifier = Modifier.size(36.dp)) {
                groupCardEditIcon(cs)
            }
            IconButton(onClick = onDelete, modifier = Modifier.size(36.dp)) {
                groupCardDeleteIcon(cs)
            }
        }
    }
}
