/*
 * Starts the desktop admin app: it sets the default locale, adds macOS application properties,
 * loads the window and tray icons from the classpath, resolves the backend URL, and then runs a
 * Compose application. Inside the application one SessionStore feeds both the ApiClient and a
 * SignalR client that follows the session's token flow. Push payloads become macOS osascript
 * notifications or tray notifications elsewhere. The tray actions bring the window forward through
 * windowRef, which is only filled once the window has composed.
 */
package alsarix.admin

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.res.loadSvgPainter
import androidx.compose.ui.unit.Density
import androidx.compose.ui.window.Notification
import androidx.compose.ui.window.Tray
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberTrayState
import androidx.compose.ui.window.rememberWindowState
import alsarix.admin.network.ApiClient
import alsarix.admin.push.DesktopSignalRClient
import alsarix.admin.session.SessionStore
import alsarix.admin.session.defaultDesktopTokenStorage
import alsarix.admin.ui.LocalBrowserOpener
import java.awt.Taskbar
import java.util.Locale
import javax.imageio.ImageIO

/** Entry point επιφάνειας εργασίας. */
fun main() {
    // Runs before any UI is built, so every later default-locale formatting uses Greek.
    Locale.setDefault(Locale.forLanguageTag("el-GR"))

    // The empty default keeps a missing property on the non-mac path.
    val osName = System.getProperty("os.name", "").lowercase()
    val isMac = osName.contains("mac") || osName.contains("darwin")
    if (isMac) {
        // Set before any window is created, while AWT has not yet read these properties.
        System.setProperty("apple.awt.application.name", "AMS 2")
        System.setProperty("apple.awt.application.appearance", "system")
    }

    // A missing resource yields null, so the window then has no icon, and off macOS no tray is
    // shown.
    val iconBitmap = DesktopBrowserOpener::class.java.classLoader
        .getResourceAsStream("app_icon.png")
        ?.use { ImageIO.read(it) }
    val iconPainter = iconBitmap?.let { BitmapPainter(it.toComposeImageBitmap()) }

    // Εικονίδιο tray από το SVG· αν αποτύχει η φόρτωση, fallback στο PNG
    // ώστε να μην κολλήσει η εκκίνηση.
    val trayIconPainter = runCatching {
        DesktopBrowserOpener::class.java.classLoader
            .getResourceAsStream("tray_icon.svg")
            ?.use { loadSvgPainter(it, Density(2f)) }
    }.getOrNull() ?: iconPainter

    if (iconBitmap != null) {
        // Taskbar.getTaskbar throws on platforms without taskbar support, and runCatching swallows
        // that.
        runCatching {
            val taskbar = Taskbar.getTaskbar()
            if (taskbar.isSupported(Taskbar.Feature.ICON_IMAGE)) {
                taskbar.iconImage = iconBitmap
            }
        }
    }

    // The JVM property wins over the environment variable; with neither set, the local default on
    // port 5241 is used.
    val baseUrl = System.getProperty("ams.backend.url")
        ?: System.getenv("AMS_BACKEND_URL")
        ?: "http://localhost:5241"

    application {
        val session = remember { SessionStore(defaultDesktopTokenStorage()) }
        val apiClient = remember { ApiClient(session, baseUrl) }

        val windowState = rememberWindowState(placement = WindowPlacement.Maximized)
        // This stays null until the window's LaunchedEffect runs, and until then showApp only
        // clears the minimized flag.
        val windowRef = remember { mutableStateOf<ComposeWindow?>(null) }

        fun showApp() {
            windowState.isMinimized = false
            windowRef.value?.apply {
                toFront()
                requestFocus()
            }
        }

        // Στο macOS χρησιμοποιείται το SVG tray εικονίδιο, αλλού το εικονίδιο της εφαρμογής.
        val effectiveTrayIcon = if (isMac) trayIconPainter else iconPainter
        val trayState = rememberTrayState()
        // If both painters are null, no tray is composed.
        if (effectiveTrayIcon != null) {
            Tray(
                icon = effectiveTrayIcon,
                state = trayState,
                tooltip = "AMS 2",
                onAction = { showApp() },
                menu = {
                    Item("Εμφάνιση AMS 2", onClick = { showApp() })
                    Item("Έξοδος", onClick = ::exitApplication)
                },
            )
        }

        val signalR = remember {
            // The callback checks isMac on each payload, so one client serves both notification
            // paths.
            DesktopSignalRClient(baseUrl = baseUrl, onNotification = { payload ->
                if (isMac) {
                    // macOS: ειδοποίηση συστήματος μέσω `osascript`.
                    showMacNotification(payload.title, payload.body)
                } else {
                    trayState.sendNotification(
                        Notification(payload.title, payload.body, Notification.Type.Info),
                    )
                }
            })
        }
        // The key Unit binds only once, and onDispose stops the client when the application
        // composition ends.
        DisposableEffect(Unit) {
            signalR.bindToTokenFlow(session.tokenFlow)
            onDispose { signalR.shutdown() }
        }

        Window(
            onCloseRequest = ::exitApplication,
            state = windowState,
            title = "AMS 2",
            icon = iconPainter,
        ) {
            LaunchedEffect(Unit) {
                // This exposes the AWT window to showApp so it can call toFront and requestFocus.
                windowRef.value = window
            }
            // App and its children read LocalBrowserOpener to get the desktop implementation.
            CompositionLocalProvider(LocalBrowserOpener provides DesktopBrowserOpener) {
                App(apiClient = apiClient, sessionStore = session)
            }
        }
    }
}

/**
 * macOS: native ειδοποίηση μέσω `osascript`, που εμφανίζεται στο Notification Center.
 * Μια short-lived διεργασία ανά ειδοποίηση.
 */
private fun showMacNotification(title: String, body: String) {
    // AppleScript string literal: escape των backslash / quote ώστε να μη σπάει η παράθεση.
    fun escape(s: String) = s.replace("\\", "\\\\").replace("\"", "\\\"")
    // Example: a title of Say "hi" is embedded as Say \"hi\" inside the quoted literal.
    val script = "display notification \"${escape(body)}\" with title \"${escape(title)}\""

    // The process is started but not awaited, and its merged output is never read. A failure to
    // start, such as a missing osascript, is swallowed.
    runCatching {
        ProcessBuilder("osascript", "-e", script)
            .redirectErrorStream(true)
            .start()
    }
}
