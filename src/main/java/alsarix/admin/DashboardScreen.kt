package alsarix.admin

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** The screen after login. */
@Composable
internal fun DashboardScreen() {
    Scaffold(topBar = { TopAppBar(title = { Text("AMS 2 · Διαχείριση") }) }) { padding ->
        Box(Modifier.fillMaxSize().padding(padding))
    }
}
