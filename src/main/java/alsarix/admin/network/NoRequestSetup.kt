package alsarix.admin.network

import io.ktor.client.request.HttpRequestBuilder

// No-op request configuration used when an authenticated GET needs no extra setup.
internal val noRequestSetup: HttpRequestBuilder.() -> Unit = {}
