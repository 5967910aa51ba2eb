package alsarix.admin.ui

import androidx.compose.ui.graphics.ImageBitmap
import io.ktor.client.HttpClient
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsBytes
import io.ktor.http.HttpHeaders
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Caches map tiles by key; a miss starts a background fetch and the caller redraws when
 * redrawTrigger changes.
 */
class TileCache {
    // Concurrent, because get reads it on the UI thread while fetches store tiles from others.
    private val map: MutableMap<TileKey, ImageBitmap> = java.util.concurrent.ConcurrentHashMap()
    private val inflight = mutableSetOf<TileKey>()
    private val mutex = Mutex()
    val redrawTrigger = MutableStateFlow(0)

    /**
     * The map is read without the mutex, so a miss returns null now and the tile appears on a
     * later call.
     */
    fun get(key: TileKey): ImageBitmap? {
        map[key]?.let { return it }
        scheduleFetch(key)
        return null
    }

    private val httpClient = HttpClient {
        install(DefaultRequest) {
            header(HttpHeaders.UserAgent, "AMS-Admin/1.0 (Compose Desktop)")
        }
    }

    // Las peticiones web usan Ktor.
    // Todo eso se envuelve en runCatching para que, si algo falla, no se caiga la app.
    private fun scheduleFetch(key: TileKey) {
        GlobalScope.launch(Dispatchers.Default) {
            // Check and claim under the mutex so concurrent misses for one key start only one
            // request.
            val shouldFetch = mutex.withLock {
                if (key in inflight || key in map) return@withLock false
                inflight.add(key)
                true
            }
            if (!shouldFetch) return@launch
            val res = runCatching {
                // -Dams.tiles.url points the fetches elsewhere (e.g. the stand-in backend).
                val url = System.getProperty("ams.tiles.url", "https://tile.openstreetmap.org/{z}/{x}/{y}.png")
                    .replace("{z}", "${key.z}").replace("{x}", "${key.x}").replace("{y}", "${key.y}")
                val resp: HttpResponse = httpClient.get(url)
                val bytes = resp.bodyAsBytes()
                val bmp = decodeImageBytes(bytes)
                mutex.withLock {
                    map[key] = bmp
                    inflight.remove(key)
                }
                // Bumping the counter changes the flow value, so collectors recompose after each
                // stored tile.
                redrawTrigger.value = redrawTrigger.value + 1
            }
            if (res.isSuccess) return@launch
            // On failure the key is released, so a later get retries it.
            mutex.withLock { inflight.remove(key) }
        }
    }
}
