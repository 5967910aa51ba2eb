/*
 * Posts with no body to the stable's herd-checks start path.
 */
package alsarix.admin.network

import io.ktor.client.statement.HttpResponse

suspend fun HerdChecksApi.RequestBuilder.startOrResumeRequest(stableId: String,): HttpResponse = post("api/stables/$stableId/herd-checks/start")
