package alsarix.admin.network

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.isSuccess
import kotlinx.coroutines.CoroutineScope

/** Runs [block] on an authenticated request builder; a failed response becomes an [ApiException]. */
internal suspend inline fun CoroutineScope.alsaRixCall(
  api: HerdChecksApi,
  errorMessage: String,
  block: suspend HerdChecksApi.RequestBuilder.() -> HttpResponse,
): AlsaRixDto {
  // The builder is used only for this call, so authentication is applied once per request before
  // any path is sent.
  val r = api.withAuth().block()
  // Non-2xx statuses throw here instead of being decoded as a check.
  if (!r.status.isSuccess()) throw ApiException(api.uiError(r, errorMessage), r.status)
  return r.body()
}
