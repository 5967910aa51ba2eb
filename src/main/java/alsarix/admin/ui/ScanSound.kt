package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.jetbrains.compose.resources.ExperimentalResourceApi

/**
 * SupervisorJob keeps one failed sound job from cancelling the scope and later playback.
 */
val scanSoundScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

internal fun ScanFeedbackKind.resourcePath(): String {
    val fileName = when (this) {
        ScanFeedbackKind.FoundManyTags -> "scan_found_many.mp3"
        ScanFeedbackKind.FoundOneTag -> "scan_found_one.mp3"
        ScanFeedbackKind.FoundNoTags -> "scan_found_none.mp3"
        ScanFeedbackKind.Success -> "scan_success.mp3"
        ScanFeedbackKind.NotFound -> "scan_not_found.mp3"
        ScanFeedbackKind.AlreadyScanned -> "scan_already.mp3"
        ScanFeedbackKind.RemovedSlaughter -> "scan_removed_slaughter.mp3"
        ScanFeedbackKind.RemovedDeath -> "scan_removed_death.mp3"
        ScanFeedbackKind.RemovedSale -> "scan_removed_sale.mp3"
    }
    // Every kind maps to a file under files/sounds, e.g. Success gives
    // "files/sounds/scan_success.mp3".
    return "files/sounds/$fileName"
}

// Returns null when the sound resource can't be read.
@OptIn(ExperimentalResourceApi::class)
internal suspend fun readSoundBytes(kind: ScanFeedbackKind): ByteArray? {
    // Catches Throwable, so any read failure, not only a missing file, yields null rather than
    // crashing the scan flow.
    return try {
        Res.readBytes(kind.resourcePath())
    } catch (_: Throwable) {
        null
    }
}

/**
 * Only picks between FoundOneTag and NotFound; other kinds need the kind-taking overload.
 */
fun playScanFeedback(found: Boolean) {
    playScanFeedback(if (found) ScanFeedbackKind.FoundOneTag else ScanFeedbackKind.NotFound)
}
