/*
 * Fetches the stable's rankings as GET requests through herdRequest, with every filter sent as a
 * query parameter. Ktor's parameter skips a null value, so any filter left null is simply not
 * sent.
 */
package alsarix.admin.network

import io.ktor.client.call.body
import io.ktor.client.request.parameter
import io.ktor.client.request.url

/** The stable's animals ranked: by one trait's phenotypic value, or by their weighted breeding values. */
class RankingApi(private val apiClient: ApiClient) {

    /**
     * trait is the only required filter. species, gender and operationId only narrow the ranking
     * when they are given.
     */
    suspend fun phenotypic(
        stableId: String,
        trait: String,
        species: String? = null,
        gender: String? = null,
        operationId: String? = null,
    ): PhenotypicRankingDto =
        apiClient.herdRequest("Αδυναμία φόρτωσης φαινοτυπικής κατάταξης.") {
            url("api/stables/$stableId/rankings/phenotypic")
            parameter("trait", trait)
            parameter("species", species)
            parameter("gender", gender)
            parameter("operationId", operationId)
        }.body()

    /**
     * The weights are non-null, so all three are always sent. A bare call sends weightMilk=1.0,
     * weightOffspring=1.0 and weightGrowth=0.0.
     */
    suspend fun ebv(
        stableId: String,
        species: String? = null,
        gender: String? = null,
        operationId: String? = null,
        weightMilk: Double = 1.0,
        weightOffspring: Double = 1.0,
        weightGrowth: Double = 0.0,
    ): EbvResultDto =
        apiClient.herdRequest("Αδυναμία υπολογισμού γενετικής αξίας.") {
            url("api/stables/$stableId/rankings/ebv")
            parameter("species", species)
            parameter("gender", gender)
            parameter("operationId", operationId)
            parameter("weightMilk", weightMilk)
            parameter("weightOffspring", weightOffspring)
            parameter("weightGrowth", weightGrowth)
        }.body()
}
