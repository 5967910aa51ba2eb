package alsarix.admin.network

import io.ktor.client.request.setBody
import io.ktor.http.HttpMethod

/** A stable's rules on how much of the ration's dry matter each feed subcategory may take. */
class StableSubcategoryRulesApi(private val apiClient: ApiClient) {

    suspend fun list(stableId: String): List<StableSubcategoryRuleDto> =
        apiClient.authedSend(HttpMethod.Get, "api/stables/$stableId/subcategory-rules") {}
            .bodyOr("Αποτυχία φόρτωσης κανόνων.")

    suspend fun create(stableId: String, req: CreateStableSubcategoryRuleRequest): StableSubcategoryRuleDto =
        apiClient.authedSend(HttpMethod.Post, "api/stables/$stableId/subcategory-rules") { setBody(req) }
            .bodyOr("Αποτυχία δημιουργίας κανόνα.")

    suspend fun update(stableId: String, ruleId: String, req: UpdateStableSubcategoryRuleRequest): StableSubcategoryRuleDto =
        apiClient.authedSend(HttpMethod.Put, "api/stables/$stableId/subcategory-rules/$ruleId") { setBody(req) }
            .bodyOr("Αποτυχία αποθήκευσης κανόνα.")

    suspend fun delete(stableId: String, ruleId: String) {
        apiClient.authedSend(HttpMethod.Delete, "api/stables/$stableId/subcategory-rules/$ruleId") {}
            .checkOr("Αποτυχία διαγραφής κανόνα.")
    }
}
