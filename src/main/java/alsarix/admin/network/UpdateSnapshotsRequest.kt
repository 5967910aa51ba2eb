/*
 * Sends a PUT to one herd check's snapshots path and returns the response unchecked.
 */
package alsarix.admin.network

import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse

suspend fun HerdChecksApi.RequestBuilder.updateSnapshotsRequest(stableId: String,
  checkId: String,request: UpdateAlsaRixSnapshotsRequest,): HttpResponse = put("api/stables/$stableId/herd-checks/$checkId/snapshots") {
  // The update request object becomes the PUT body.
  setBody(request)
}
