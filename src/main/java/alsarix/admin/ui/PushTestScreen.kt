/*
 * Sends one test push to a chosen user from an admin screen. All state lives in remembered Compose
 * state: the loaded users, the picked recipient, the editable title and body, and the sending and
 * dialog flags. A one-time effect fills the recipient dropdown through AdminApi.listUsers, and
 * picking a row stores that UserSummary. The Send button only opens a confirmation dialog. The
 * dialog's confirm button sets sending, calls AdminApi.sendTestPush in a coroutine from the
 * screen's scope, clears sending, and reports the outcome in the snackbar. Failures of both
 * requests go through the same error snackbar helper with one localized template.
 */
package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.push_test_body_label
import jalveza.composeapp.generated.resources.push_test_cancel
import jalveza.composeapp.generated.resources.push_test_confirm_message
import jalveza.composeapp.generated.resources.push_test_confirm_title
import jalveza.composeapp.generated.resources.push_test_default_body
import jalveza.composeapp.generated.resources.push_test_default_title
import jalveza.composeapp.generated.resources.push_test_error
import jalveza.composeapp.generated.resources.push_test_recipient_hint
import jalveza.composeapp.generated.resources.push_test_recipient_label
import jalveza.composeapp.generated.resources.push_test_section_message
import jalveza.composeapp.generated.resources.push_test_section_recipient
import jalveza.composeapp.generated.resources.push_test_send
import jalveza.composeapp.generated.resources.push_test_sending
import jalveza.composeapp.generated.resources.push_test_sent
import jalveza.composeapp.generated.resources.push_test_supporting
import jalveza.composeapp.generated.resources.push_test_title
import jalveza.composeapp.generated.resources.push_test_title_label
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import alsarix.admin.network.AdminApi
import alsarix.admin.network.UserSummary
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource

/**
 * Sends a test push with an editable title and body to one selected user,
 * after a confirmation dialog.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PushTestScreen(adminApi: AdminApi) {
    // Starts empty, so the dropdown has no items until the load succeeds. If the load fails, the
    // list stays empty for the life of the screen.
    var users by remember { mutableStateOf<List<UserSummary>>(emptyList()) }
    // Null means no recipient has been picked yet, and it keeps both canSend and the dialog's
    // confirm action from sending. Once set, it only changes when another row is clicked.
    var selectedUser by remember { mutableStateOf<UserSummary?>(null) }
    // Drives both the menu's expanded state and the trailing arrow icon of the anchor field.
    var pickerOpen by remember { mutableStateOf(false) }

    // stringResource is composable, so the default texts are resolved here rather than inside
    // remember's lambda.
    val defaultTitle = stringResource(Res.string.push_test_default_title)
    val defaultBody = stringResource(Res.string.push_test_default_body)
    // remember runs its initializer only on the first composition, so later recompositions never
    // overwrite the admin's edits with the default text.
    var title by remember { mutableStateOf(defaultTitle) }
    var body by remember { mutableStateOf(defaultBody) }

    // True from the moment the send is confirmed until sendTestPush returns or throws. It disables
    // the button, swaps its icon for a spinner, and blocks a second confirm.
    var sending by remember { mutableStateOf(false) }
    var showConfirm by remember { mutableStateOf(false) }

    // The scope is cancelled when the screen leaves composition, which also cancels any send still
    // in flight.
    val snackbar = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    // Both strings are captured during composition because the coroutines below cannot call the
    // composable stringResource.
    val sentMessage = stringResource(Res.string.push_test_sent)
    val errorTemplate = stringResource(Res.string.push_test_error)

    // Load the users for the recipient dropdown in a single request of up to 500.
    LaunchedEffect(Unit) {
        // Only the items of page 1 are kept, so users beyond the first 500 never appear in the
        // picker. A failure is shown through a coroutine launched on the screen scope.
        runCatching { adminApi.listUsers(page = 1, size = 500) }
            .onSuccess { users = it.items }
            .onFailure { e -> scope.launch { snackbar.showErrorSnackbar(errorTemplate, e) } }
    }

    // Recomputed on every recomposition. For example, with a user picked and a body of only
    // spaces, isNotBlank is false and the button stays disabled.
    val canSend = !sending && selectedUser != null &&
        title.isNotBlank() && body.isNotBlank()

    // In the content modifier chain, the Scaffold insets are applied outside the scroll container,
    // the 24dp padding scrolls with the content, and widthIn caps the form at 720dp on wide
    // windows.
    Scaffold(
        topBar = { TopAppBar(title = { Text(stringResource(Res.string.push_test_title)) }) },
        snackbarHost = { SnackbarHost(snackbar) },
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(24.dp)
                .widthIn(max = 720.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                stringResource(Res.string.push_test_supporting),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )

            Text(
                stringResource(Res.string.push_test_section_recipient),
                style = MaterialTheme.typography.titleSmall,
                color = MaterialTheme.colorScheme.primary,
            )
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.padding(16.dp)) {
                    // Tapping the anchor flips pickerOpen, so a second tap closes the menu as
                    // well.
                    ExposedDropdownMenuBox(
                        expanded = pickerOpen,
                        onExpandedChange = { pickerOpen = !pickerOpen },
                    ) {
                        // Typing is disabled here. The field shows "name surname" of the picked
                        // user, or the hint while none is picked, and the e-mail appears as
                        // supporting text only once someone is chosen.
                        OutlinedTextField(
                            value = selectedUser?.let { "${it.name} ${it.surname}" }
                                ?: stringResource(Res.string.push_test_recipient_hint),
                            onValueChange = {},
                            modifier = Modifier.menuAnchor().fillMaxWidth(),
                            readOnly = true,
                            label = { Text(stringResource(Res.string.push_test_recipient_label)) },
                            trailingIcon = {
                                ExposedDropdownMenuDefaults.TrailingIcon(pickerOpen)
                            },
                            supportingText = selectedUser?.email?.let { { Text(it) } },
                        )
                        // Tapping outside the menu closes it without changing the selection.
                        ExposedDropdownMenu(
                            expanded = pickerOpen,
                            onDismissRequest = { pickerOpen = false },
                        ) {
                            // Adds one item for each loaded user, in the order the API returned
                            // them, with no filtering or search.
                            users.forEach { u ->
                                DropdownMenuItem(
                                    text = {
                                        Column {
                                            // Built the same way as the anchor field's text, so a
                                            // picked row and the field read alike.
                                            Text(
                                                "${u.name} ${u.surname}",
                                                style = MaterialTheme.typography.bodyLarge,
                                            )
                                            Text(
                                                u.email,
                                                style = MaterialTheme.typography.bodySmall,
                                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                            )
                                        }
                                    },
                                    onClick = {
                                        selectedUser = u
                                        pickerOpen = false
                                    },
                                )
                            }
                        }
                    }
                }
            }

            Text(
                stringResource(Res.string.push_test_section_message),
                style = MaterialTheme.typography.titleSmall,
                color = MaterialTheme.colorScheme.primary,
            )
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Limited to a single line, while the body below grows from three to six
                    // visible lines and then scrolls inside the field.
                    OutlinedTextField(
                        value = title,
                        onValueChange = { title = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text(stringResource(Res.string.push_test_title_label)) },
                        singleLine = true,
                    )
                    OutlinedTextField(
                        value = body,
                        onValueChange = { body = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text(stringResource(Res.string.push_test_body_label)) },
                        singleLine = false,
                        minLines = 3,
                        maxLines = 6,
                    )
                }
            }

            // The button itself never sends anything; it only opens the confirmation dialog. The
            // check inside onClick repeats part of canSend, and blank title or body is excluded
            // only through enabled.
            Button(
                onClick = { if (selectedUser != null && !sending) showConfirm = true },
                modifier = Modifier.align(Alignment.End),
                enabled = canSend,
            ) {
                // LocalContentColor makes the spinner match the button's current content color,
                // including the disabled tint it has while sending.
                if (sending) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(18.dp),
                        color = LocalContentColor.current,
                        strokeWidth = 2.dp,
                    )
                    Spacer(Modifier.size(8.dp))
                    Text(stringResource(Res.string.push_test_sending))
                } else {
                    Icon(Icons.AutoMirrored.Filled.Send, contentDescription = null)
                    Spacer(Modifier.size(8.dp))
                    Text(stringResource(Res.string.push_test_send))
                }
            }
        }
    }

    // The dialog is composed only while showConfirm is true, so dismissing it removes it entirely.
    if (showConfirm) {
        // A local val copy allows the non-null check and smart cast inside the click lambda, which
        // a delegated var does not. It also ties the send to the user named in the dialog.
        val target = selectedUser
        // The confirm message is built by replacing the literal "%1$s" placeholder with the
        // target's full name. If no target exists, an empty string is inserted instead.
        AlertDialog(
            onDismissRequest = { showConfirm = false },
            confirmButton = {
                TextButton(onClick = {
                    showConfirm = false
                    if (target != null && !sending) {
                        // Set synchronously before the coroutine starts, so the button disables at
                        // once and a quick repeated confirm finds sending already true.
                        sending = true
                        scope.launch {
                        // title and body are read when the request is built. The send uses
                        // whatever the fields hold at that moment, not a copy taken when the
                        // dialog opened.
                        val sendResult = runCatching {
                            adminApi.sendTestPush(
                                userId = target.id,
                                title = title,
                                body = body,
                            )
                        }
                        // Cleared on both outcomes, because runCatching turns a thrown exception
                        // into a failed result instead of leaving the coroutine early. The button
                        // therefore re-enables before the snackbar appears.
                        sending = false
                        sendResult
                            .onSuccess {
                                // The success text comes from the string captured during
                                // composition, not from anything in the API response.
                                snackbar.showMessageSnackbar(sentMessage)
                            }
                            .onFailure { e -> snackbar.showErrorSnackbar(errorTemplate, e) }
                    }
                    }
                }) { Text(stringResource(Res.string.push_test_send)) }
            },
            dismissButton = {
                TextButton(onClick = { showConfirm = false }) {
                    // Cancelling only hides the dialog and leaves the selection, title and body as
                    // they were.
                    Text(stringResource(Res.string.push_test_cancel))
                }
            },
            icon = { Icon(Icons.AutoMirrored.Filled.Send, contentDescription = null) },
            title = { Text(stringResource(Res.string.push_test_confirm_title)) },
            text = {
                Text(
                    stringResource(Res.string.push_test_confirm_message)
                        .replace("%1\$s", target?.let { "${it.name} ${it.surname}" } ?: ""),
                )
            },
        )
    }
}
