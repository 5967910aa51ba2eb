package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.action_delete_group
import jalveza.composeapp.generated.resources.action_edit_group
import jalveza.composeapp.generated.resources.groups_empty_subtitle
import jalveza.composeapp.generated.resources.groups_empty_title
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.twotone.Check
import androidx.compose.material.icons.twotone.Edit
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import alsarix.admin.network.GroupDto
import org.jetbrains.compose.resources.stringResource

/**
 * The whole card opens the group, while edit and delete are separate buttons with their own
 * handlers. Selection changes the container color, adds a primary border and shows a check mark.
 */
@Composable
private fun GroupCard(
    g: GroupDto,
    selected: Boolean,
    onOpen: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val cs = MaterialTheme.colorScheme
    Card(
        onClick = onOpen,
        modifier = modifier.fillMaxWidth(),
        colors = if (selected) {
            CardDefaults.cardColors(
                containerColor = cs.primaryContainer,
                contentColor = cs.onPrimaryContainer
            )
        } else {
            CardDefaults.cardColors()
        },
        border = if (selected) BorderStroke(1.dp, cs.primary) else null
    ) {
        Column(
            modifier = Modifier.padding(12.dp, 12.dp, 4.dp, 4.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                PhasePip(
                    container = g.groupPhaseUi.container,
                    onContainer = g.groupPhaseUi.onContainer,
                    modifier = Modifier.size(10.dp)
                )
                Spacer(Modifier.width(6.dp))
                // Weight takes the space left after the pip and the buttons, so a long name is cut
                // to one line with an ellipsis instead of pushing the edit and delete buttons out
                // of the row.
                Text(
                    text = g.name,
                    modifier = Modifier.weight(1f),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.titleSmall
                )
                if (selected) {
                    // The tint follows the card's content color, so it becomes onPrimaryContainer
                    // whenever this icon is visible.
                    Icon(
                        imageVector = Icons.TwoTone.Check,
                        contentDescription = "Selected",
                        tint = LocalContentColor.current,
                        modifier = Modifier.size(18.dp)
                    )
                }
                IconButton(onClick = onEdit) {
                    Icon(
                        imageVector = Icons.TwoTone.Edit,
                        contentDescription = stringResource(Res.string.action_edit_group)
                    )
                }
                // Delete is tinted with the error color to set it apart from edit.
                IconButton(onClick = onDelete) {
                    Icon(
                        imageVector = Icons.Filled.Delete,
                        contentDescription = stringResource(Res.string.action_delete_group),
                        tint = cs.error
                    )
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The pill uses the same phase colors as the pip in the header row, so both show
                // the phase the same way.
                val pill = g.groupPhaseUi
                Surface(
                    shape = MaterialTheme.shapes.extraSmall,
                    color = pill.container
                ) {
                    Text(
                        text = pill.label,
                        color = pill.onContainer,
                        style = MaterialTheme.typography.labelSmall,
                        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
                    )
                }
                Spacer(Modifier.width(8.dp))
                // When selected, the id uses the card's content color at 80% alpha, so it stays
                // readable on the primary container. onSurfaceVariant is meant for the default
                // surface.
                Text(
                    text = "${g.id}",
                    style = MaterialTheme.typography.labelSmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    color = if (selected) LocalContentColor.current.copy(alpha = 0.8f) else cs.onSurfaceVariant,
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }
}

@Composable
fun CurrentPhaseChip(serverType: String?) {
    val cs = MaterialTheme.colorScheme
    // fromServer can return null, for a null serverType or for a value it does not map.
    val phase = GroupPhaseUi.fromServer(serverType)
    // Unknown phases fall back to neutral surface colors
    val container = if (phase != null) phase.container else cs.surfaceContainerHigh
    val onContainer = if (phase != null) phase.onContainer else cs.onSurfaceVariant
    Surface(
        shape = MaterialTheme.shapes.small,
        color = container
    ) {
        // A null or unrecognized server type shows a dash instead of a label.
        Text(
            text = phase?.label ?: "—",
            color = onContainer,
            style = MaterialTheme.typography.labelSmall,
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
        )
    }
}

@Composable
private fun GroupsEmptyState() {
    val cs = MaterialTheme.colorScheme
    Column(
        modifier = Modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon is decorative and the title below carries the meaning, so it has no content
        // description.
        Icon(
            imageVector = Icons.Filled.Groups,
            contentDescription = null,
            modifier = Modifier.size(72.dp),
            tint = cs.onSurfaceVariant
        )
        Spacer(Modifier.height(16.dp))
        Text(
            text = stringResource(Res.string.groups_empty_title),
            color = cs.onSurfaceVariant,
            style = MaterialTheme.typography.titleMedium
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = stringResource(Res.string.groups_empty_subtitle),
            color = cs.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
