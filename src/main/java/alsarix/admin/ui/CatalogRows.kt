package alsarix.admin.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import alsarix.admin.mcalToNml
import alsarix.admin.network.CatalogFeedDto
import alsarix.admin.network.FeedSubcategoryAdminDto

/** One catalog feed in the add-feed picker: added ones are marked and not clickable, the one being added spins. */
@Composable
internal fun CatalogPickerRow(
    feed: CatalogFeedDto,
    alreadyAdded: Boolean,
    pending: Boolean,
    onClick: () -> Unit,
) {
    ListItem(
        headlineContent = { Text(feed.name) },
        supportingContent = {
            val parts = listOfNotNull(
                listOfNotNull(feed.categoryName, feed.subcategoryName).joinToString(" / ").ifBlank { null },
                feed.dmLbPerTon?.let { "ΞΟ ${formatNumberPlain(it)}%" },
                feed.cpPct?.let { "ΑΠ ${formatNumberPlain(it)}%" },
                feed.nmlMcalPerLb?.let { "Ενέργεια ${formatNumberPlain(mcalToNml(it))} NML/kg ΞΟ" },
            )
            Text(parts.joinToString(" · "))
        },
        trailingContent = {
            when {
                pending -> CircularProgressIndicator(Modifier.size(24.dp))
                alreadyAdded -> Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Filled.CheckCircle, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
                    Text(" Προστέθηκε", color = MaterialTheme.colorScheme.primary)
                }
            }
        },
        modifier = Modifier
            .clickable(enabled = !alreadyAdded && !pending, onClick = onClick)
            .testTag("catalog_feed_${feed.name}"),
    )
    HorizontalDivider()
}

/** One subcategory in the taxonomy pane, with edit and delete when they are given. */
@Composable
internal fun SubcategoryRow(
    sub: FeedSubcategoryAdminDto,
    isUnassigned: Boolean,
    onEdit: (() -> Unit)?,
    onDelete: (() -> Unit)?,
) {
    ListItem(
        headlineContent = { Text(sub.name) },
        supportingContent = { Text(if (isUnassigned) "Χωρίς κατηγορία" else sub.categoryName.orEmpty()) },
        trailingContent = {
            Row {
                onEdit?.let { IconButton(onClick = it) { Icon(Icons.Filled.Edit, contentDescription = "Επεξεργασία") } }
                onDelete?.let { IconButton(onClick = it) { Icon(Icons.Filled.Delete, contentDescription = "Διαγραφή") } }
            }
        },
    )
    HorizontalDivider()
}

/** A catalog entry: its name and a line about it, with edit and delete tagged "<tag>_edit_<name>" and "<tag>_delete_<name>". */
@Composable
internal fun CatalogEntryRow(name: String, supporting: String, tag: String, onEdit: () -> Unit, onDelete: () -> Unit) {
    ListItem(
        headlineContent = { Text(name) },
        supportingContent = { Text(supporting) },
        trailingContent = {
            Row {
                IconButton(onClick = onEdit, modifier = Modifier.testTag("${tag}_edit_$name")) {
                    Icon(Icons.Filled.Edit, contentDescription = "Επεξεργασία")
                }
                IconButton(onClick = onDelete, modifier = Modifier.testTag("${tag}_delete_$name")) {
                    Icon(Icons.Filled.Delete, contentDescription = "Διαγραφή")
                }
            }
        },
    )
    HorizontalDivider()
}

/** What an empty catalog list shows. */
@Composable
internal fun EmptyCatalogState(icon: ImageVector, title: String, subtitle: String) {
    Column(
        Modifier.fillMaxSize().padding(48.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(48.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(title, style = MaterialTheme.typography.titleMedium, textAlign = TextAlign.Center)
        Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, textAlign = TextAlign.Center)
    }
}

/** The row at the foot of a list while its next page loads. */
@Composable
internal fun LoadingMoreItem() {
    Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(Modifier.size(24.dp))
    }
}
