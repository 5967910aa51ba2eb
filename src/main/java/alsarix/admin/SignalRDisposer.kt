package alsarix.admin

import androidx.compose.runtime.DisposableEffectResult
import alsarix.admin.push.DesktopSignalRClient

/**
 * Stops the [DesktopSignalRClient] when the effect leaves the composition.
 */
class SignalRDisposer(
    private val signalRClient: DesktopSignalRClient
) : DisposableEffectResult {
    /**
     * Compose calls this when the effect's keys change or it leaves composition.
     */
    override fun dispose() {
        signalRClient.shutdown()
    }
}
