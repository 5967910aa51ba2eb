package alsarix.admin.push

import com.microsoft.signalr.HubConnection
import com.microsoft.signalr.HubConnectionBuilder
import com.microsoft.signalr.HubConnectionState
import io.reactivex.rxjava3.core.Single
import java.util.logging.Level
import java.util.logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class DesktopSignalRClient(
    private val baseUrl: String,
    private val onNotification: (PushPayload) -> Unit,
) {
    private val log = Logger.getLogger("DesktopSignalR")
    private var hub: HubConnection? = null
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var collector: Job? = null

    /**
     * Subscribe to [tokenFlow]; each time the token changes we tear down /
     * rebuild the hub connection with the new auth. A blank token stops the
     * connection entirely.
     */
    fun bindToTokenFlow(tokenFlow: Flow<String?>) {
        collector?.cancel()
        collector = scope.launch {
            // collectLatest cancels the work for an older token when a newer one arrives, so only
            // the latest token ends up with a live connection.
            tokenFlow.collectLatest { token ->
                stop()
                if (!token.isNullOrBlank()) start(token)
            }
        }
    }

    /**
     * Bring up a HubConnection authenticated with [token]. Start, stop and shutdown hold the
     * client's lock, so a shutdown from another thread either stops the new hub or keeps it from
     * starting.
     */
    @Synchronized
    private fun start(token: String) {
        if (!scope.isActive) return
        try {
            val url = baseUrl.trimEnd('/') + "/hubs/notifications"
            val newHub = HubConnectionBuilder.create(url)
                .withAccessTokenProvider(Single.defer { Single.just(token) })
                .build()
            newHub.on("notification", { payload: PushPayload ->
                log.info("SignalR notification received: title='" + payload.title + "' category=" + payload.category)
                // A handler that throws is logged and not rethrown, so one bad notification
                // doesn't reach the SignalR callback thread.
                runCatching { onNotification(payload) }
                    .onFailure { log.log(Level.WARNING, "notification handler threw", it) }
            }, PushPayload::class.java)
            newHub.start().subscribe(
                { log.info("SignalR connected to $url") },
                { err -> log.log(Level.WARNING, "SignalR connect failed", err) },
            )
            // The hub is kept even if connecting later fails, so the next token change or shutdown
            // still stops it.
            hub = newHub
        } catch (e: Throwable) {
            log.log(Level.WARNING, "SignalR start failed", e)
        }
    }

    @Synchronized
    private fun stop() {
        val h = hub ?: return
        // The field is cleared before stopping, so a stop that fails or throws still leaves no hub
        // recorded.
        hub = null
        runCatching {
            if (h.connectionState != HubConnectionState.DISCONNECTED) {
                // Waits for the hub to close before the caller carries on, so a new connection is
                // never started while the old one is still stopping.
                h.stop().blockingAwait()
            }
        }
    }

    /** Cancel collector + coroutine scope. */
    @Synchronized
    fun shutdown() {
        collector?.cancel()
        stop()
        // Cancelling the scope is final, so bindToTokenFlow cannot start a collector after
        // shutdown.
        scope.cancel()
    }
}
