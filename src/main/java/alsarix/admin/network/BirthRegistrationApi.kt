/*
 * Each call builds one request inside apiClient.herdRequest and hands it a user-facing message.
 * Most calls decode the response body into the declared return type. A request that sets no method
 * stays GET, the builder's default. create uses POST, sync and setPriorParturitions use PUT, and
 * delete uses DELETE and reads no body.
 */
package alsarix.admin.network

import io.ktor.client.call.body
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.HttpMethod

/** Birth registrations, the dams and sires to pick for them, and an animal's births. */
class BirthRegistrationApi(private val apiClient: ApiClient) {

    /**
     * Paging values are passed through unchanged as pageIndex and pageSize.
     */
    suspend fun list(stableId: String, pageIndex: Int, pageSize: Int): PaginatedDto<BirthRegistrationSummaryDto> =
        apiClient.herdRequest("Αδυναμία φόρτωσης γεννήσεων.") {
            url("api/stables/$stableId/birth-registrations")
            parameter("pageIndex", pageIndex)
            parameter("pageSize", pageSize)
        }.body()

    suspend fun get(stableId: String, id: String): BirthRegistrationDto =
        apiClient.herdRequest("Η καταγραφή γεννήσεων δεν βρέθηκε.") { url("api/stables/$stableId/birth-registrations/$id") }.body()

    /**
     * Posts to the stable's registration list and decodes the registration the server created.
     */
    suspend fun create(stableId: String, request: CreateBirthRegistrationRequest): BirthRegistrationDto =
        apiClient.herdRequest("Αποτυχία δημιουργίας καταγραφής γεννήσεων.") {
            method = HttpMethod.Post
            url("api/stables/$stableId/birth-registrations")
            setBody(request)
        }.body()

    /** Replaces the registration's date, notes and entries with [request]'s. */
    suspend fun sync(stableId: String, id: String, request: SyncBirthRegistrationRequest): BirthRegistrationDto =
        apiClient.herdRequest("Αποτυχία αποθήκευσης γεννήσεων.") {
            // Uses PUT on the registration itself, so whatever is sent becomes its whole date,
            // notes and entry set.
            method = HttpMethod.Put
            url("api/stables/$stableId/birth-registrations/$id")
            setBody(request)
        }.body()

    /**
     * Returns Unit and does not decode the response.
     */
    suspend fun delete(stableId: String, id: String) {
        apiClient.herdRequest("Αποτυχία διαγραφής καταγραφής γεννήσεων.") {
            method = HttpMethod.Delete
            url("api/stables/$stableId/birth-registrations/$id")
        }
    }

    /** Live females of the stable whose code, electronic code or name holds [query]. */
    suspend fun searchDams(stableId: String, query: String?, limit: Int = 20): List<DamPickDto> =
        apiClient.herdRequest("Αδυναμία αναζήτησης μητέρων.") {
            url("api/stables/$stableId/birth-registrations/dam-candidates")
            // A null or blank query becomes null, and Ktor's parameter skips null values. So a
            // query of "  " sends only limit, 20 by default.
            parameter("query", query?.takeIf { it.isNotBlank() })
            parameter("limit", limit)
        }.body()

    /** Live males of [species] in the stable whose code or name holds [query]. */
    suspend fun searchSires(stableId: String, species: String, query: String?, limit: Int = 20): List<ParentPickDto> =
        apiClient.herdRequest("Αδυναμία αναζήτησης πατέρων.") {
            url("api/stables/$stableId/birth-registrations/sire-candidates")
            // species is always sent, so sires are always looked up for one species.
            parameter("species", species)
            parameter("query", query?.takeIf { it.isNotBlank() })
            parameter("limit", limit)
        }.body()

    suspend fun animalBirths(stableId: String, animalId: String): AnimalBirthsDto =
        apiClient.herdRequest("Αδυναμία φόρτωσης τοκετών.") { url("api/stables/$stableId/animals/$animalId/births") }.body()

    /**
     * The nullable count is wrapped in SetPriorParturitionsRequest as the PUT body. The answer
     * decodes as the animal's AnimalBirthsDto.
     */
    suspend fun setPriorParturitions(stableId: String, animalId: String, priorParturitions: Int?): AnimalBirthsDto =
        apiClient.herdRequest("Αποτυχία αποθήκευσης προηγούμενων τοκετών.") {
            method = HttpMethod.Put
            url("api/stables/$stableId/animals/$animalId/prior-parturitions")
            setBody(SetPriorParturitionsRequest(priorParturitions))
        }.body()
}
