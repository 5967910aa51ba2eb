/*
 * Shows the documents generated for one tag-application request in a sheet and lets the user save
 * or share them. When the sheet opens, it asks the API to generate the document, then re-reads the
 * request and lists its documents. While that runs it shows a loader; afterwards it shows an
 * error, an empty message or a scrollable list. Row clicks and the mobile-only share button run
 * helper functions in a coroutine. Those helpers get the same MutableState holders for the busy
 * row and the error, so they can report failures and release the lock shown here.
 */
package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.common_unknown_error
import jalveza.composeapp.generated.resources.tagging_docs_title
import jalveza.composeapp.generated.resources.variation_docs_empty

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.FileDownload
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import alsarix.admin.isMobilePlatform
import alsarix.admin.network.TagApplicationApi
import alsarix.admin.network.TagApplicationDocumentSummaryDto
import alsarix.admin.network.TagApplicationDto

import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.stringResource

/** Lists the generated tag-application forms of one request and saves / shares them. */
@Composable
fun TagApplicationDocumentsSheet(
    api: TagApplicationApi,
    stableId: String,
    request: TagApplicationDto,
    onDismiss: () -> Unit,
) {
    // Both handles are only passed through to the save and share helpers, one per action.
    val saveFile = rememberFileSaver()
    val shareFile = rememberFileSharer()
    val scope = rememberCoroutineScope()
    // stringResource is composable, so the fallback message is resolved here once and captured;
    // the effect and click lambdas below cannot call it.
    val unknown = stringResource(Res.string.common_unknown_error)
    var docs by remember { mutableStateOf<List<TagApplicationDocumentSummaryDto>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    // The MutableState object is kept as well as the delegate, because the non-composable helpers
    // need a holder they can write to. Their writes recompose this sheet.
    val errorState = remember { mutableStateOf<String?>(null) }
    var error by errorState
    // Holds the id of the document whose save or share is running. Null means idle, and only then
    // are rows and share buttons enabled, so at most one operation starts at a time.
    val busyIdState = remember { mutableStateOf<String?>(null) }
    var busyId by busyIdState

    // Keyed on the request id, so opening the sheet for another request reloads. Generation runs
    // first, and a throw there skips the fetch and lands in onFailure.
    LaunchedEffect(request.id) {
        loading = true; error = null
        // The list comes from the freshly fetched request, not from the generate call's result.
        runCatching { api.generateDocument(stableId, request.id); api.get(stableId, request.id) }
            .onSuccess { docs = it.documents }
            .onFailure { error = it.uiErrorOrThrow() ?: unknown }
        // Cleared after success and failure alike, which lets the when below pick a result branch.
        loading = false
    }

    AdaptiveSheet(title = stringResource(Res.string.tagging_docs_title), onDismiss = onDismiss) {
        when {
            // Loading takes precedence over every other state and shows a fixed-height box.
            loading -> Box(
                Modifier.fillMaxWidth().height(160.dp),
                contentAlignment = Alignment.Center,
            ) { AmsLoadingIndicator() }

            // A failed load with no documents shows only the message; a failed save or share shows
            // it above the list, so the rows stay there to retry or pick another.
            error != null && docs.isEmpty() -> Text(
                error!!,
                color = MaterialTheme.colorScheme.error,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth().padding(16.dp),
            )

            // Reached only without an error, so an empty list here means the request really has no
            // documents.
            docs.isEmpty() -> Text(
                stringResource(Res.string.variation_docs_empty),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth().padding(16.dp),
            )

            else -> Column(
                modifier = Modifier.fillMaxWidth().heightIn(max = 420.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Here the error comes from a failed save or share, or a load error with earlier
                // documents still listed.
                error?.let { Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(horizontal = 16.dp)) }
                docs.forEach { doc ->
                    val busy = busyId == doc.id
                    // The busy row swaps its trailing buttons for a spinner, while the other rows
                    // are only disabled.
                    ListItem(
                        headlineContent = { Text(taggingDocumentTitle(doc.fileName)) },
                        modifier = Modifier
                            .clip(RoundedCornerShape(12.dp))
                            .clickable(enabled = busyId == null) {
                                scope.launch {
                                    // Clears the previous message before the new attempt, so a
                                    // stale failure does not stay shown during a retry.
                                    error = null
                                    // The helper releases the lock after success or failure alike.
                                    saveTagApplicationDocument(doc, busyIdState, api, stableId, request, saveFile, unknown, errorState)
                                }
                            },
                        leadingContent = { Icon(Icons.Filled.Description, contentDescription = null) },
                        trailingContent = {
                            if (busy) CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                            else Row(verticalAlignment = Alignment.CenterVertically) {
                                // Sharing is offered only on mobile platforms; saving through a
                                // row click works everywhere.
                                if (isMobilePlatform()) IconButton(
                                    enabled = busyId == null,
                                    onClick = {
                                        scope.launch {
                                            error = null
                                            shareTagApplicationDocument(doc, busyIdState, api, stableId, request, shareFile, unknown, errorState)
                                        }
                                    },
                                ) { Icon(Icons.Filled.Share, contentDescription = null) }
                                // This icon has no click handler of its own; the row's clickable
                                // does the saving.
                                Icon(Icons.Filled.FileDownload, contentDescription = null,
                                    modifier = Modifier.padding(start = 8.dp),
                                    tint = MaterialTheme.colorScheme.primary)
                            }
                        },
                    )
                }
            }
        }
    }
}

/**
 * Builds a display title from the file name's " - "-separated segments after dropping the
 * extension. For "Permit - North Farm - Copy.pdf", the parts are Permit, North Farm and Copy,
 * giving "Permit — North Farm". With four parts A, B, C and D it gives "A — C", the first and the
 * second-to-last. "Summary.pdf" has one part and stays "Summary". A name without a dot is used
 * whole, and hyphens without surrounding spaces are not split.
 */
private fun taggingDocumentTitle(fileName: String): String {
    val parts = fileName.substringBeforeLast('.').split(" - ")
    return if (parts.size >= 3) "${parts.first()} — ${parts[parts.size - 2]}" else parts.first()
}
