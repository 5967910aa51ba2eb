/*
 * Shows one user for editing: a header, action buttons, name and stable-limit fields, quiet-hour
 * steppers, a review-notification switch, then UserStablesSection and dialogs for a new password
 * and for deletion. The editable values are seeded from the given UserSummary and kept per user
 * id. Name, surname and limit are sent only when Save is pressed. Quiet hours and the review
 * switch are handed to save helpers from LaunchedEffects keyed on their values. Calls that touch
 * the user list receive the parts of UsersListState, and closing the pane means setting
 * selectedUserId to null.
 */
package alsarix.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material.icons.filled.FullscreenExit
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import alsarix.admin.network.AdminApi
import alsarix.admin.network.ApiClient
import alsarix.admin.network.UpdateUserRequest
import alsarix.admin.network.UserSummary
import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.common_cancel
import jalveza.composeapp.generated.resources.common_delete
import jalveza.composeapp.generated.resources.common_error_generic
import jalveza.composeapp.generated.resources.common_save
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource

/** One user's detail: their data, status, password, notifications, stable access and own stables. */
@Composable
internal fun UserDetailPane(
    user: UserSummary,
    apiClient: ApiClient,
    adminApi: AdminApi,
    lists: UsersListState,
    snackbar: SnackbarHostState,
    selectedUserId: MutableState<String?>,
    detailMaximized: MutableState<Boolean>?,
    onActAs: (AdminScreen.ActingAs) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Coroutines launched on this scope are cancelled when the pane leaves composition.
    val scope = rememberCoroutineScope()
    val errorGeneric = stringResource(Res.string.common_error_generic)
    // Keyed on user.id only. Choosing another user reseeds these fields. A fresh UserSummary with
    // the same id, for example after a list reload, keeps whatever is typed.
    var name by remember(user.id) { mutableStateOf(user.name) }
    var surname by remember(user.id) { mutableStateOf(user.surname) }
    // Held as text. A null limit becomes an empty field, and the field's onValueChange lets only
    // digits through.
    var maxStables by remember(user.id) { mutableStateOf(user.maxStables?.toString().orEmpty()) }
    // Kept as MutableState holders rather than delegates, because TimeStepper and the save helpers
    // take the holders themselves.
    val quietStartHour = remember(user.id) { mutableStateOf(user.notificationsStartHour) }
    val quietStartMinute = remember(user.id) { mutableStateOf(user.notificationsStartMinute) }
    val quietEndHour = remember(user.id) { mutableStateOf(user.notificationsEndHour) }
    val quietEndMinute = remember(user.id) { mutableStateOf(user.notificationsEndMinute) }
    val reviewEnabled = remember(user.id) { mutableStateOf(user.reviewNotificationsEnabled) }
    // Not keyed on user.id, so an open dialog stays open when the selected user changes.
    var resetOpen by remember { mutableStateOf(false) }
    var deleteOpen by remember { mutableStateOf(false) }
    // Only the exact text "Active" counts as active. Any other status, including another casing,
    // shows the user as inactive and offers activation.
    val active = user.status == "Active"
    // Surname first: surname "A" and name "B" give "A B". The header, act-as and both dialogs use
    // this same label.
    val label = "${user.surname} ${user.name}"

    // Runs on first composition and again on every stepper tap, each time passing the current
    // states to userDetailSaveQuietHours. The save is launched on the pane scope, not inside the
    // effect. A quick second tap restarts the effect without cancelling a save already started.
    LaunchedEffect(quietStartHour.value, quietStartMinute.value, quietEndHour.value, quietEndMinute.value) {
        userDetailSaveQuietHours(user, { startHour, startMinute, endHour, endMinute ->
            scope.launch {
                updateQuietHours(
                    adminApi, user, startHour, startMinute, endHour, endMinute, snackbar, errorGeneric,
                    lists.loading, lists.error, lists.search, lists.statusFilter, lists.users,
                )
            }
        }, quietStartHour, quietStartMinute, quietEndHour, quietEndMinute)
    }
    // Same pattern as the quiet-hours effect: runs on first composition and on each switch change,
    // and launches the request on the pane scope.
    LaunchedEffect(reviewEnabled.value) {
        userDetailSaveReviewNotifications(user, { enabled ->
            scope.launch {
                try {
                    // Name, surname and maxStables come from the given UserSummary, not from the
                    // text fields. Unsaved edits in those fields are therefore not sent with this
                    // change.
                    adminApi.updateUser(
                        user.id,
                        UpdateUserRequest(user.name, user.surname, user.maxStables, reviewNotificationsEnabled = enabled),
                    )
                    // Reached only after the update succeeds. Any failure goes to the snackbar as
                    // the exception's message, or as the generic text if the message is null.
                    usersListScreenLoad(adminApi, lists.loading, lists.error, lists.search, lists.statusFilter, lists.users, true)
                } catch (e: Exception) {
                    snackbar.showSnackbar(e.message ?: errorGeneric)
                }
            }
        }, reviewEnabled)
    }

    // The whole pane scrolls as one column. The 16dp spacing separates the header, button row,
    // each section and the spacer.
    Column(modifier.verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(label, style = MaterialTheme.typography.headlineSmall)
                Text(
                    user.email + (if (user.isVet) " · Κτηνίατρος" else "") + (if (active) "" else " · Ανενεργός"),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // The maximize toggle appears only when the caller supplies a state holder, and it
            // just flips that holder.
            detailMaximized?.let { max ->
                IconButton(onClick = { max.value = !max.value }) {
                    Icon(if (max.value) Icons.Filled.FullscreenExit else Icons.Filled.Fullscreen, contentDescription = "Μεγιστοποίηση")
                }
            }
            IconButton(onClick = { selectedUserId.value = null }) { Icon(Icons.Filled.Close, contentDescription = "Κλείσιμο") }
        }
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(onClick = { onActAs(AdminScreen.ActingAs(user.id, label)) }) { Text("Ενέργεια ως χρήστης") }
            // Launched on lists.scope, not the pane scope, so the request is not cancelled if the
            // pane leaves composition meanwhile. The deletion below does the same.
            OutlinedButton(onClick = {
                lists.scope.launch {
                    runToggleActive(
                        active, adminApi, user, snackbar, "Ο χρήστης απενεργοποιήθηκε.", "Ο χρήστης ενεργοποιήθηκε.",
                        errorGeneric, lists.loading, lists.error, lists.search, lists.statusFilter, lists.users,
                    )
                }
            }) { Text(if (active) "Απενεργοποίηση" else "Ενεργοποίηση") }
            OutlinedButton(onClick = { resetOpen = true }) { Text("Νέος κωδικός") }
            OutlinedButton(onClick = { deleteOpen = true }) { Text(stringResource(Res.string.common_delete)) }
        }

        Section("Στοιχεία") {
            OutlinedTextField(name, { name = it }, label = { Text("Όνομα") }, singleLine = true, modifier = Modifier.fillMaxWidth())
            OutlinedTextField(surname, { surname = it }, label = { Text("Επώνυμο") }, singleLine = true, modifier = Modifier.fillMaxWidth())
            // Non-digits are dropped while typing: "1a2" becomes "12".
            OutlinedTextField(
                maxStables, { v -> maxStables = v.filter { it.isDigit() } },
                label = { Text("Μέγιστος αριθμός στάβλων") }, singleLine = true, modifier = Modifier.fillMaxWidth(),
            )
            Button(onClick = {
                scope.launch {
                    // Name and surname are trimmed. The limit "12" becomes 12. An empty field, or
                    // one too long for Int such as "99999999999", becomes null.
                    updateUserDetails(
                        adminApi, user, name.trim(), surname.trim(), maxStables.toIntOrNull(), snackbar,
                        "Τα στοιχεία αποθηκεύτηκαν.", errorGeneric,
                        lists.loading, lists.error, lists.search, lists.statusFilter, lists.users,
                    )
                }
            }) { Text(stringResource(Res.string.common_save)) }
        }

        Section("Ειδοποιήσεις") {
            Text("Ώρες ειδοποιήσεων (εκτός αυτών σιγή)", style = MaterialTheme.typography.bodyMedium)
            // Each stepper writes straight into the shared holders. Those writes restart the
            // quiet-hours effect above.
            TimeStepper("Από", quietStartHour, quietStartMinute)
            TimeStepper("Έως", quietEndHour, quietEndMinute)
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Ειδοποιήσεις για εγκρίσεις", Modifier.weight(1f))
                Switch(reviewEnabled.value, { reviewEnabled.value = it })
            }
        }

        UserStablesSection(user, apiClient, adminApi, snackbar, errorGeneric)
        // Room under the last card for the floating button.
        Spacer(Modifier.height(72.dp))
    }

    // The password is remembered inside this branch. It is forgotten when the dialog closes, so
    // each opening starts with an empty field.
    if (resetOpen) {
        var password by remember { mutableStateOf("") }
        // Re-evaluated on each keystroke. Its allMet flag is what enables the Save button.
        val rules = passwordRules(password)
        AlertDialog(
            onDismissRequest = { resetOpen = false },
            title = { Text("Νέος κωδικός για $label") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedTextField(
                        password, { password = it }, label = { Text("Κωδικός") }, singleLine = true,
                        visualTransformation = PasswordVisualTransformation(),
                    )
                    PasswordRulesList(rules)
                }
            },
            confirmButton = {
                TextButton(enabled = rules.allMet, onClick = {
                    resetOpen = false
                    scope.launch {
                        // Success always yields the fixed message. Any thrown exception yields its
                        // message, or the generic text.
                        val message = runCatching { adminApi.resetPassword(user.id, password) }
                            .fold({ "Ο κωδικός άλλαξε." }, { it.message ?: errorGeneric })
                        snackbar.showSnackbar(message)
                    }
                }) { Text(stringResource(Res.string.common_save)) }
            },
            dismissButton = { TextButton(onClick = { resetOpen = false }) { Text(stringResource(Res.string.common_cancel)) } },
        )
    }
    if (deleteOpen) {
        // Both buttons close the dialog first. The deletion then runs on lists.scope and is given
        // selectedUserId along with the list state.
        AlertDialog(
            onDismissRequest = { deleteOpen = false },
            title = { Text("Διαγραφή χρήστη") },
            text = { Text("Να διαγραφεί ο χρήστης $label;") },
            confirmButton = {
                TextButton(onClick = {
                    deleteOpen = false
                    lists.scope.launch {
                        deleteUserAndRefresh(
                            adminApi, user, snackbar, errorGeneric, selectedUserId,
                            lists.loading, lists.error, lists.search, lists.statusFilter, lists.users,
                        )
                    }
                }) { Text(stringResource(Res.string.common_delete)) }
            },
            dismissButton = { TextButton(onClick = { deleteOpen = false }) { Text(stringResource(Res.string.common_cancel)) } },
        )
    }
}

/** A titled card. */
@Composable
internal fun Section(title: String, content: @Composable () -> Unit) {
    Card(Modifier.fillMaxWidth()) {
        // Children are spaced 8dp apart under a title drawn in the primary colour.
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(title, style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.primary)
            content()
        }
    }
}

/** Hour and minute, each stepped up or down (minutes by five), wrapping around. */
@Composable
private fun TimeStepper(label: String, hour: MutableState<Int>, minute: MutableState<Int>) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.width(48.dp))
        // Adding 23 modulo 24 steps back one hour and wraps: 0 becomes 23, and 5 becomes 4.
        IconButton(onClick = { hour.value = (hour.value + 23) % 24 }) { Icon(Icons.Filled.Remove, contentDescription = "Ώρα -") }
        // Zero-padded to two digits each: hour 7 and minute 5 show as 07:05.
        Text("%02d:%02d".format(hour.value, minute.value), style = MaterialTheme.typography.titleMedium)
        IconButton(onClick = { hour.value = (hour.value + 1) % 24 }) { Icon(Icons.Filled.Add, contentDescription = "Ώρα +") }
        // Adding 55 modulo 60 steps back five minutes: 0 becomes 55. The steps keep an offset from
        // the five grid, so 3 becomes 58, and +5 then gives 3 again.
        IconButton(onClick = { minute.value = (minute.value + 55) % 60 }) { Icon(Icons.Filled.Remove, contentDescription = "Λεπτά -") }
        IconButton(onClick = { minute.value = (minute.value + 5) % 60 }) { Icon(Icons.Filled.Add, contentDescription = "Λεπτά +") }
    }
}
