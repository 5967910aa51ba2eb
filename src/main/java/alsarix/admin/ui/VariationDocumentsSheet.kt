/*
 * Asks the server to generate a variation's documents, reloads the variation to get the resulting
 * list, and shows that list in a sheet. Tapping a row downloads the bytes and passes them to the
 * platform file saver; on mobile a share button passes them to the sharer instead. Four remembered
 * states drive the sheet: docs, isLoading, loadError and downloadingId. downloadingId lets one
 * download run at a time across all rows. loadError is shared by the initial load and every
 * download, so a later download replaces or clears an earlier message.
 */
package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.common_unknown_error
import jalveza.composeapp.generated.resources.variation_docs_empty
import jalveza.composeapp.generated.resources.variation_docs_title
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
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
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import alsarix.admin.isMobilePlatform
import alsarix.admin.network.VariationApi
import alsarix.admin.network.VariationDocumentSummaryDto
import alsarix.admin.network.VariationDto
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource

/**
 * Generates the documents of a variation, lists them and lets the user save each one
 * (and, on mobile platforms, share it).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VariationDocumentsSheet(
    api: VariationApi,
    stableId: String,
    variation: VariationDto,
    onDismiss: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    val saver = rememberFileSaver()
    val sharer = rememberFileSharer()
    // Resolved here during composition because stringResource is composable and cannot be called
    // from the coroutines and catch blocks that need the fallback text.
    val unknownError = stringResource(Res.string.common_unknown_error)
    // Stays empty until a load succeeds; a failed load leaves whatever list was there before.
    var docs by remember { mutableStateOf<List<VariationDocumentSummaryDto>>(emptyList()) }
    // Starts true so the first frame shows the spinner rather than the empty-list text before the
    // effect has run.
    var isLoading by remember { mutableStateOf(true) }
    var loadError by remember { mutableStateOf<String?>(null) }
    // Id of the document being fetched, or null when idle. A non-null value disables every row and
    // share button and puts a spinner on the matching row.
    var downloadingId by remember { mutableStateOf<String?>(null) }

    // Keyed on variation.id only, so showing the sheet for another variation cancels and restarts
    // the load, while a change of stableId alone does not.
    LaunchedEffect(variation.id) {
        // Both are reset because a rerun can start while the previous variation's error is still
        // set.
        isLoading = true
        loadError = null
        // The two calls run in order inside one runCatching, so the detail is read only after
        // generation finished. A failure in either skips the rest and lands in onFailure.
        runCatching {
            api.generateDocuments(stableId, variation.id)
            // The result of generateDocuments is not used; the list shown comes from this detail.
            api.get(stableId, variation.id)
        }.onSuccess { detail ->
            docs = detail.documents
        }.onFailure { ex ->
            loadError = uiErrorOrThrow(ex) ?: unknownError
        }
        // Cleared after both success and failure, so the when below moves on to the error or list
        // branches.
        isLoading = false
    }

    AdaptiveSheet(
        title = stringResource(Res.string.variation_docs_title),
        onDismiss = onDismiss,
        skipPartiallyExpanded = true,
    ) {
        // Order matters here. Loading wins over everything else; an error with no documents shows
        // alone, and one from a download shows above the list, so the rows stay there to retry.
        when {
            // Fixed height keeps the sheet from collapsing while the spinner shows.
            isLoading -> Box(
                Modifier.fillMaxWidth().height(160.dp),
                contentAlignment = Alignment.Center,
            ) { AmsLoadingIndicator() }

            // Delegated state cannot be smart-cast, so the !! is needed even though the condition
            // just tested loadError.
            loadError != null && docs.isEmpty() -> Text(
                loadError!!,
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                color = MaterialTheme.colorScheme.error,
                textAlign = TextAlign.Center,
            )

            // Reached when loading succeeded and returned no documents.
            docs.isEmpty() -> Text(
                stringResource(Res.string.variation_docs_empty),
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
            )

            else -> Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 420.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Usually the message from a failed download, shown above rows that stay clickable
                // for a retry.
                loadError?.let { Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(horizontal = 16.dp)) }
                docs.forEach { doc ->
                    val busy = downloadingId == doc.id
                    // The title comes from documentTitle, but the saver and sharer receive the
                    // full fileName.
                    ListItem(
                        headlineContent = { Text(documentTitle(doc.fileName)) },
                        modifier = Modifier
                            .clip(RoundedCornerShape(12.dp))
                            .clickable(enabled = downloadingId == null) {
                                // Runs in the composition's scope, so leaving the sheet cancels an
                                // unfinished download.
                                scope.launch {
                                    // Catches a second tap that arrives before recomposition has
                                    // disabled the row.
                                    if (downloadingId != null) return@launch
                                    // Set before the first suspending call, so any tap handled
                                    // after this point sees the slot as taken.
                                    downloadingId = doc.id
                                    try {
                                        val bytes = api.downloadDocument(stableId, variation.id, doc.id)
                                        // A null from uiErrorOrThrow in the catch below falls back
                                        // to the generic text.
                                        saver(bytes, doc.fileName)
                                        // The save dialog runs on its own and reports nothing
                                        // back, so a download that got this far clears an
                                        // earlier error.
                                        loadError = null
                                    } catch (ex: Exception) {
                                        loadError = uiErrorOrThrow(ex) ?: unknownError
                                    } finally {
                                        // Frees the slot after success, failure or cancellation,
                                        // which re-enables every row.
                                        downloadingId = null
                                    }
                                }
                            },
                        leadingContent = { Icon(Icons.Filled.Description, contentDescription = null) },
                        trailingContent = {
                            if (busy) {
                                // Only the row whose id matches downloadingId shows this; the
                                // other rows keep their icons but are disabled.
                                CircularProgressIndicator(
                                    modifier = Modifier.size(20.dp),
                                    strokeWidth = 2.dp,
                                )
                            } else {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    // On mobile platforms the document can also be shared.
                                    if (isMobilePlatform()) {
                                        // The button has its own enabled flag and guard that
                                        // mirror the row's, because its click is handled apart
                                        // from the row's clickable.
                                        IconButton(
                                            enabled = downloadingId == null,
                                            onClick = {
                                                scope.launch {
                                                    if (downloadingId != null) return@launch
                                                    downloadingId = doc.id
                                                    try {
                                                        val bytes = api.downloadDocument(stableId, variation.id, doc.id)
                                                        // When the summary has no content type, the generic
                                                        // binary type is passed.
                                                        sharer(bytes, doc.contentType ?: "application/octet-stream", doc.fileName)
                                                        // The share reports nothing back, so a download
                                                        // that got this far clears an earlier error.
                                                        loadError = null
                                                    } catch (ex: Exception) {
                                                        loadError = uiErrorOrThrow(ex) ?: unknownError
                                                    } finally {
                                                        downloadingId = null
                                                    }
                                                }
                                            },
                                        ) { Icon(Icons.Filled.Share, contentDescription = null) }
                                    }
                                    // Decorative only; the download starts from the row's click,
                                    // not from this icon.
                                    Icon(
                                        Icons.Filled.FileDownload,
                                        contentDescription = null,
                                        modifier = Modifier.padding(start = 8.dp),
                                        tint = MaterialTheme.colorScheme.primary,
                                    )
                                }
                            }
                        },
                    )
                }
            }
        }
    }
}

/**
 * Shortens a file name like "A - B - C.xlsx" to "A — B": the first part and the
 * second-to-last part of the name without its extension. Names with fewer than three
 * parts show only the first part.
 */
private fun documentTitle(fileName: String): String {
    // Only the last dot is cut, so "Report - Site 4 - Draft.v2.xlsx" gives "Report - Site 4 -
    // Draft.v2"; a name with no dot is kept whole.
    val base = fileName.substringBeforeLast('.')
    // split always returns at least one element, so first() below cannot fail; an empty name
    // yields a single empty part.
    val parts = base.split(" - ")
    // Continuing the example, parts are "Report", "Site 4", "Draft.v2", so the title is "Report —
    // Site 4"; "A - B.pdf" has two parts and gives "A".
    return if (parts.size >= 3) "${parts.first()} — ${parts[parts.size - 2]}" else parts.first()
}
