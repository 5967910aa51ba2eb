/*
 * Renders the admin sign-in form and sends its credentials through appLoginRequest, which receives
 * the field states along with the error and loading states. submit clears the last error and sets
 * loading before launching. The button and the Enter key both go through submit, so a second
 * trigger while a request runs does nothing. Any error text appears below the fields.
 */
package alsarix.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import alsarix.admin.network.AuthApi
import alsarix.admin.session.SessionStore
import kotlinx.coroutines.launch

/** Email and password; the button or Enter signs in through [appLoginRequest]. */
@Composable
internal fun LoginScreen(authApi: AuthApi, session: SessionStore) {
    val email = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val error = remember { mutableStateOf<String?>(null) }
    val loading = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // Returns early while loading, so repeated clicks or Enter presses start only one request.
    fun submit() {
        if (loading.value) return
        error.value = null
        // Set before the launch, not inside the coroutine, so the guard above sees it at once.
        loading.value = true
        scope.launch {
            appLoginRequest(authApi, session, "Αποτυχία σύνδεσης.", email, password, error, loading)
        }
    }

    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(
            modifier = Modifier.width(360.dp).onPreviewKeyEvent {
                // Only key-down counts, so one press signs in once rather than on both key-down
                // and key-up.
                val enter = it.type == KeyEventType.KeyDown && (it.key == Key.Enter || it.key == Key.NumPadEnter)
                if (enter) submit()
                // Returning true consumes the Enter press; every other key goes on to the focused
                // field.
                enter
            },
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("AMS 2", style = MaterialTheme.typography.headlineMedium)
            Text("Σύνδεση διαχειριστή", style = MaterialTheme.typography.titleMedium)
            // The test tags on both fields let UI tests find them.
            OutlinedTextField(
                value = email.value,
                onValueChange = { email.value = it },
                label = { Text("Email") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Next),
                modifier = Modifier.fillMaxWidth().testTag("login_email"),
            )
            OutlinedTextField(
                value = password.value,
                onValueChange = { password.value = it },
                label = { Text("Κωδικός") },
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
                modifier = Modifier.fillMaxWidth().testTag("login_password"),
            )
            // Shown only while an error is set; submit clears it at the start of each attempt.
            error.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            // Disabled while loading, with a small spinner in place of the label.
            Button(onClick = ::submit, enabled = !loading.value, modifier = Modifier.fillMaxWidth()) {
                if (loading.value) {
                    CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                } else {
                    Text("Σύνδεση")
                }
            }
        }
    }
}
