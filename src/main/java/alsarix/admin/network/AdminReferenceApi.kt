package alsarix.admin.network

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpMethod

/** The shared reference catalogs as the system admin keeps them: feeds and their taxonomy, medicines, transporters. */
class AdminReferenceApi(private val apiClient: ApiClient) {

    suspend fun listFeeds(page: Int, perPage: Int, search: String? = null): PaginatedDto<FeedAdminDto> =
        send(HttpMethod.Get, "feeds") { paged(page, perPage, search) }.bodyOr("Αποτυχία φόρτωσης ζωοτροφών.")

    suspend fun createFeed(request: FeedUpsertRequest): FeedAdminDto =
        send(HttpMethod.Post, "feeds") { setBody(request) }.bodyOr("Αποτυχία δημιουργίας ζωοτροφής.")

    suspend fun updateFeed(id: String, request: FeedUpsertRequest): FeedAdminDto =
        send(HttpMethod.Put, "feeds/$id") { setBody(request) }.bodyOr("Αποτυχία αποθήκευσης ζωοτροφής.")

    suspend fun deleteFeed(id: String) = send(HttpMethod.Delete, "feeds/$id").checkOr("Αποτυχία διαγραφής ζωοτροφής.")

    suspend fun listFeedCategories(): List<FeedCategoryAdminDto> =
        send(HttpMethod.Get, "feed-categories").bodyOr("Αποτυχία φόρτωσης κατηγοριών.")

    suspend fun createFeedCategory(request: FeedCategoryUpsertRequest): FeedCategoryAdminDto =
        send(HttpMethod.Post, "feed-categories") { setBody(request) }.bodyOr("Αποτυχία δημιουργίας κατηγορίας.")

    suspend fun listFeedSubcategories(): List<FeedSubcategoryAdminDto> =
        send(HttpMethod.Get, "feed-subcategories").bodyOr("Αποτυχία φόρτωσης υποκατηγοριών.")

    suspend fun createFeedSubcategory(request: FeedSubcategoryUpsertRequest): FeedSubcategoryAdminDto =
        send(HttpMethod.Post, "feed-subcategories") { setBody(request) }.bodyOr("Αποτυχία δημιουργίας υποκατηγορίας.")

    suspend fun updateFeedSubcategory(id: String, request: FeedSubcategoryUpsertRequest): FeedSubcategoryAdminDto =
        send(HttpMethod.Put, "feed-subcategories/$id") { setBody(request) }.bodyOr("Αποτυχία αποθήκευσης υποκατηγορίας.")

    suspend fun deleteFeedSubcategory(id: String) =
        send(HttpMethod.Delete, "feed-subcategories/$id").checkOr("Αποτυχία διαγραφής υποκατηγορίας.")

    suspend fun listMedicines(page: Int, perPage: Int, search: String? = null): PaginatedDto<MedicineAdminDto> =
        send(HttpMethod.Get, "medicines") { paged(page, perPage, search) }.bodyOr("Αποτυχία φόρτωσης φαρμάκων.")

    suspend fun createMedicine(request: MedicineUpsertRequest): MedicineAdminDto =
        send(HttpMethod.Post, "medicines") { setBody(request) }.bodyOr("Αποτυχία δημιουργίας φαρμάκου.")

    suspend fun updateMedicine(id: String, request: MedicineUpsertRequest): MedicineAdminDto =
        send(HttpMethod.Put, "medicines/$id") { setBody(request) }.bodyOr("Αποτυχία αποθήκευσης φαρμάκου.")

    suspend fun deleteMedicine(id: String) = send(HttpMethod.Delete, "medicines/$id").checkOr("Αποτυχία διαγραφής φαρμάκου.")

    suspend fun listTransporters(page: Int, perPage: Int, search: String? = null): PaginatedDto<TransporterAdminDto> =
        send(HttpMethod.Get, "transporters") { paged(page, perPage, search) }.bodyOr("Αποτυχία φόρτωσης μεταφορέων.")

    suspend fun createTransporter(request: TransporterUpsertRequest): TransporterAdminDto =
        send(HttpMethod.Post, "transporters") { setBody(request) }.bodyOr("Αποτυχία δημιουργίας μεταφορέα.")

    suspend fun updateTransporter(id: String, request: TransporterUpsertRequest): TransporterAdminDto =
        send(HttpMethod.Put, "transporters/$id") { setBody(request) }.bodyOr("Αποτυχία αποθήκευσης μεταφορέα.")

    suspend fun deleteTransporter(id: String) =
        send(HttpMethod.Delete, "transporters/$id").checkOr("Αποτυχία διαγραφής μεταφορέα.")

    private fun HttpRequestBuilder.paged(page: Int, perPage: Int, search: String?) {
        parameter("pageIndex", page)
        parameter("pageSize", perPage)
        parameter("search", search?.takeIf { it.isNotBlank() })
    }

    private suspend fun send(method: HttpMethod, path: String, block: HttpRequestBuilder.() -> Unit = {}): HttpResponse =
        apiClient.authedSend(method, "api/admin/reference/$path", block)
}
