/*
 * Calls the milk-recording endpoints of a stable, each through herdRequest, which adds the
 * session's token and acting-as user, sends the request off the main thread and throws
 * ApiException on a failed status. Each method fills a request builder with the URL, query
 * parameters and, for writes, a JSON body, then decodes the answer into its declared type. Reads
 * leave the builder's method at Ktor's default GET. Writes must set it themselves.
 */
package alsarix.admin.network

import io.ktor.client.call.body
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.HttpMethod

/** Milk recording: test days with their tests, and an animal's milk history and lactations. */
class MilkRecordingApi(private val apiClient: ApiClient) {

    /**
     * pageIndex and pageSize go out unchanged as query parameters, so the server sets the page
     * base and its limits.
     */
    suspend fun listSessions(stableId: String, pageIndex: Int, pageSize: Int): PaginatedDto<MilkSessionSummaryDto> =
        apiClient.herdRequest("Αδυναμία φόρτωσης γαλακτομετρήσεων.") {
            url("api/stables/$stableId/milk-recordings")
            parameter("pageIndex", pageIndex)
            parameter("pageSize", pageSize)
        }.body()

    suspend fun getSession(stableId: String, id: String): MilkRecordingSessionDto =
        apiClient.herdRequest("Η γαλακτομέτρηση δεν βρέθηκε.") { url("api/stables/$stableId/milk-recordings/$id") }.body()

    suspend fun createSession(stableId: String, request: CreateMilkSessionRequest): MilkRecordingSessionDto =
        apiClient.herdRequest("Αποτυχία δημιουργίας γαλακτομέτρησης.") {
            // Without this line the builder would send a GET, which would list the sessions
            // instead of creating one.
            method = HttpMethod.Post
            url("api/stables/$stableId/milk-recordings")
            setBody(request)
        }.body()

    /** Replaces the day's tests with [request]'s entries; the answer carries the computed yields. */
    suspend fun syncSession(stableId: String, id: String, request: SyncMilkSessionRequest): MilkRecordingSessionDto =
        apiClient.herdRequest("Αποτυχία αποθήκευσης μετρήσεων.") {
            // The PUT targets the tests sub-resource, not the session itself, so the session's own
            // fields are not in this body.
            method = HttpMethod.Put
            url("api/stables/$stableId/milk-recordings/$id/tests")
            setBody(request)
        }.body()

    /**
     * Nothing is decoded here. A failed status still throws inside herdRequest, so a normal return
     * means the delete succeeded.
     */
    suspend fun deleteSession(stableId: String, id: String) {
        apiClient.herdRequest("Αποτυχία διαγραφής γαλακτομέτρησης.") {
            method = HttpMethod.Delete
            url("api/stables/$stableId/milk-recordings/$id")
        }
    }

    suspend fun animalHistory(stableId: String, animalId: String, pageIndex: Int, pageSize: Int): AnimalMilkHistoryPageDto =
        apiClient.herdRequest("Αδυναμία φόρτωσης ιστορικού γάλακτος.") {
            url("api/stables/$stableId/animals/$animalId/milk-tests")
            parameter("pageIndex", pageIndex)
            parameter("pageSize", pageSize)
        }.body()

    /**
     * Takes no paging, so the whole list of the animal's curves comes back in one answer.
     */
    suspend fun lactationCurves(stableId: String, animalId: String): List<LactationCurveDto> =
        apiClient.herdRequest("Αδυναμία φόρτωσης καμπυλών γαλακτοπαραγωγής.") {
            url("api/stables/$stableId/animals/$animalId/lactation-curves")
        }.body()
}
