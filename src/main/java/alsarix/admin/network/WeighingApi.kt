package alsarix.admin.network

import io.ktor.client.call.body
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.HttpMethod

/** Weighings: weighing days with their weights, and an animal's weight history. */
class WeighingApi(private val apiClient: ApiClient) {

    suspend fun listSessions(stableId: String, pageIndex: Int, pageSize: Int): PaginatedDto<WeighingSummaryDto> =
        apiClient.herdRequest("Αδυναμία φόρτωσης ζυγισμάτων.") {
            url("api/stables/$stableId/weighings")
            parameter("pageIndex", pageIndex)
            parameter("pageSize", pageSize)
        }.body()

    suspend fun getSession(stableId: String, id: String): WeighingSessionDto =
        apiClient.herdRequest("Το ζύγισμα δεν βρέθηκε.") { url("api/stables/$stableId/weighings/$id") }.body()

    suspend fun createSession(stableId: String, request: CreateWeighingSessionRequest): WeighingSessionDto =
        apiClient.herdRequest("Αποτυχία δημιουργίας ζυγίσματος.") {
            method = HttpMethod.Post
            url("api/stables/$stableId/weighings")
            setBody(request)
        }.body()

    /** Replaces the day's weights with [request]'s entries. */
    suspend fun syncSession(stableId: String, id: String, request: SyncWeighingSessionRequest): WeighingSessionDto =
        apiClient.herdRequest("Αποτυχία αποθήκευσης ζυγισμάτων.") {
            method = HttpMethod.Put
            url("api/stables/$stableId/weighings/$id/entries")
            setBody(request)
        }.body()

    suspend fun deleteSession(stableId: String, id: String) {
        apiClient.herdRequest("Αποτυχία διαγραφής ζυγίσματος.") {
            method = HttpMethod.Delete
            url("api/stables/$stableId/weighings/$id")
        }
    }

    suspend fun animalHistory(stableId: String, animalId: String, pageIndex: Int, pageSize: Int): AnimalWeightHistoryPageDto =
        apiClient.herdRequest("Αδυναμία φόρτωσης ιστορικού βάρους.") {
            url("api/stables/$stableId/animals/$animalId/weights")
            parameter("pageIndex", pageIndex)
            parameter("pageSize", pageSize)
        }.body()
}
