// Part of the stand-in for the AMS backend server, which can't be had here: the shared reference
// catalogs (feeds with their categories and subcategories, medicines, transporters) that the super
// admin keeps under /api/admin/reference, and the read-only lookups of them under /api/reference.
package stubs.backend

import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall
import io.ktor.server.response.respond
import io.ktor.server.routing.Route
import io.ktor.server.routing.delete
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.put
import io.ktor.server.routing.route
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import alsarix.admin.network.FeedAdminDto
import alsarix.admin.network.FeedCategoryAdminDto
import alsarix.admin.network.FeedCategoryUpsertRequest
import alsarix.admin.network.FeedSubcategoryAdminDto
import alsarix.admin.network.FeedSubcategoryUpsertRequest
import alsarix.admin.network.FeedUpsertRequest
import alsarix.admin.network.MedicineAdminDto
import alsarix.admin.network.MedicineUpsertRequest
import alsarix.admin.network.StableFeedDto
import alsarix.admin.network.StableSubcategoryRuleDto
import alsarix.admin.network.TransporterAdminDto
import alsarix.admin.network.TransporterLookupDto
import alsarix.admin.network.TransporterUpsertRequest

/**
 * The reference catalogs and each stable's feeds and rules, kept as the DTOs the app reads; names of
 * categories and subcategories are filled in when read, so renames show everywhere. Every change
 * runs under [lock].
 */
class ReferenceStore {
    val lock = Any()
    val feedCategories = ConcurrentHashMap<String, FeedCategoryAdminDto>()
    val feedSubcategories = ConcurrentHashMap<String, FeedSubcategoryAdminDto>()
    val feeds = ConcurrentHashMap<String, FeedAdminDto>()
    val medicines = ConcurrentHashMap<String, MedicineAdminDto>()
    /** The transport companies; GET api/reference/transporters (the variations' lookup) lists these. */
    val transporters = ConcurrentHashMap<String, TransporterAdminDto>()
    /** Stable id -> its feeds (copies of catalog feeds with the stable's price), in the order added. */
    val stableFeeds = ConcurrentHashMap<String, MutableList<StableFeedDto>>()
    /** Stable id -> its subcategory rules. */
    val subcategoryRules = ConcurrentHashMap<String, MutableList<StableSubcategoryRuleDto>>()

    fun subcategory(s: FeedSubcategoryAdminDto) = s.copy(categoryName = s.categoryId?.let { feedCategories[it]?.name })

    fun feed(f: FeedAdminDto): FeedAdminDto {
        val sub = f.subcategoryId?.let { feedSubcategories[it] }?.let(::subcategory)
        return f.copy(subcategoryName = sub?.name, categoryName = sub?.categoryName)
    }

    fun stableFeed(f: StableFeedDto): StableFeedDto {
        val sub = f.subcategoryId?.let { feedSubcategories[it] }
        val category = sub?.categoryId?.let { feedCategories[it] }
        return f.copy(subcategoryName = sub?.name, categoryId = category?.id, categoryName = category?.name)
    }

    fun rule(r: StableSubcategoryRuleDto) = r.copy(subcategoryName = feedSubcategories[r.stableSubcategoryId]?.name)

    /** The transporters as the variations' lookup gives them, by name. */
    fun transporterLookups(): List<TransporterLookupDto> = transporters.values.sortedBy { it.name.norm() }
        .map { TransporterLookupDto(it.id, it.name, it.licenseCode, it.defaultVehicleNumber) }
}

/** The `search` query parameter, normalised; empty when absent. */
internal val ApplicationCall.searchTerm: String get() = request.queryParameters["search"]?.trim()?.norm().orEmpty()

/** The first of [fields] (name to value) outside [range], as a Greek message, else null. */
internal fun rangeProblem(range: ClosedFloatingPointRange<Double>, vararg fields: Pair<String, Double?>, unit: String = "%"): String? =
    fields.firstOrNull { (_, v) -> v != null && v !in range }
        ?.let { "Το πεδίο «${it.first}» πρέπει να είναι από ${range.start.plain()} έως ${range.endInclusive.plain()}$unit." }

private fun Double.plain() = if (this % 1.0 == 0.0) toLong().toString() else toString()

/** The nutrient values of a feed, as they're checked. */
internal fun nutrientProblem(dm: Double?, cp: Double?, energy: Double?, fdn: Double?, ndf: Double?, ca: Double?, p: Double?, na: Double?): String? =
    rangeProblem(0.0..100.0, "Ξηρή ουσία" to dm, "Ολική αζωτούχος" to cp, "Ινώδεις ουσίες" to fdn, "NDF" to ndf,
        "Ασβέστιο" to ca, "Φώσφορος" to p, "Νάτριο" to na)
        ?: if (energy != null && energy < 0) "Η ενέργεια δεν μπορεί να είναι αρνητική." else null

private fun ReferenceStore.feedProblem(id: String, req: FeedUpsertRequest): Pair<HttpStatusCode, String>? = when {
    req.name.isBlank() -> HttpStatusCode.BadRequest to "Το όνομα της ζωοτροφής είναι υποχρεωτικό."
    req.subcategoryId != null && !feedSubcategories.containsKey(req.subcategoryId) -> HttpStatusCode.BadRequest to "Η υποκατηγορία δεν βρέθηκε."
    feeds.values.any { it.id != id && it.name.norm() == req.name.trim().norm() } ->
        HttpStatusCode.Conflict to "Υπάρχει ήδη ζωοτροφή με το όνομα «${req.name.trim()}»."
    else -> req.run { nutrientProblem(dmLbPerTon, cpPct, nmlMcalPerLb, fdnPct, ndfPct, caPct, pPct, naPct) }
        ?.let { HttpStatusCode.BadRequest to it }
}

private fun FeedUpsertRequest.toFeed(id: String) =
    FeedAdminDto(id, name.trim(), subcategoryId, null, null, dmLbPerTon, cpPct, nmlMcalPerLb, fdnPct, ndfPct, caPct, pPct, naPct)

private fun ReferenceStore.subcategoryProblem(id: String, req: FeedSubcategoryUpsertRequest): Pair<HttpStatusCode, String>? = when {
    req.name.isBlank() -> HttpStatusCode.BadRequest to "Το όνομα της υποκατηγορίας είναι υποχρεωτικό."
    req.categoryId != null && !feedCategories.containsKey(req.categoryId) -> HttpStatusCode.BadRequest to "Η κατηγορία δεν βρέθηκε."
    feedSubcategories.values.any { it.id != id && it.categoryId == req.categoryId && it.name.norm() == req.name.trim().norm() } ->
        HttpStatusCode.Conflict to "Υπάρχει ήδη υποκατηγορία «${req.name.trim()}» στην ίδια κατηγορία."
    else -> null
}

private fun ReferenceStore.medicineProblem(id: String, req: MedicineUpsertRequest): Pair<HttpStatusCode, String>? = when {
    req.name.isBlank() -> HttpStatusCode.BadRequest to "Το όνομα του φαρμάκου είναι υποχρεωτικό."
    (req.meatWithdrawalDays ?: 0) < 0 || (req.milkWithdrawalDays ?: 0) < 0 ->
        HttpStatusCode.BadRequest to "Οι ημέρες αναμονής δεν μπορούν να είναι αρνητικές."
    medicines.values.any { it.id != id && it.name.norm() == req.name.trim().norm() } ->
        HttpStatusCode.Conflict to "Υπάρχει ήδη φάρμακο με το όνομα «${req.name.trim()}»."
    else -> null
}

private fun TransporterUpsertRequest.normalized() = TransporterUpsertRequest(
    name.trim(), licenseCode?.trim()?.ifEmpty { null }, defaultVehicleNumber?.trim()?.uppercase()?.ifEmpty { null },
)

private fun ReferenceStore.transporterProblem(id: String, req: TransporterUpsertRequest): Pair<HttpStatusCode, String>? = when {
    req.name.isBlank() -> HttpStatusCode.BadRequest to "Η επωνυμία του μεταφορέα είναι υποχρεωτική."
    req.licenseCode != null && transporters.values.any { it.id != id && it.licenseCode.equals(req.licenseCode, ignoreCase = true) } ->
        HttpStatusCode.Conflict to "Υπάρχει ήδη μεταφορέας με κωδικό ${req.licenseCode}."
    else -> null
}

/** Runs [change] under the store's lock unless [problem] refuses it; answers the problem, else the result (201 when [created]). */
internal suspend inline fun <reified T : Any> ApplicationCall.storeReference(
    ref: ReferenceStore,
    created: Boolean,
    crossinline problem: () -> Pair<HttpStatusCode, String>?,
    crossinline change: () -> T,
) {
    var result: T? = null
    val refused = synchronized(ref.lock) { problem() ?: run { result = change(); null } }
    if (refused != null) fail(refused.first, refused.second)
    else respond(if (created) HttpStatusCode.Created else HttpStatusCode.OK, result!!)
}

fun Route.referenceRoutes(state: BackendState) {
    val ref = state.reference
    route("/api/admin/reference") {
        route("/feeds") {
            get {
                val q = call.searchTerm
                val rows = ref.feeds.values.map(ref::feed)
                    .filter { f -> q.isEmpty() || listOfNotNull(f.name, f.subcategoryName, f.categoryName).any { q in it.norm() } }
                call.respond(rows.sortedWith(compareBy({ it.name.norm() }, { it.id })).page(call))
            }
            post {
                val req = call.body<FeedUpsertRequest>() ?: return@post
                val id = UUID.randomUUID().toString()
                call.storeReference(ref, true, { ref.feedProblem(id, req) }) { req.toFeed(id).also { ref.feeds[id] = it }.let(ref::feed) }
            }
            put("/{fid}") {
                val id = call.parameters["fid"].orEmpty()
                val req = call.body<FeedUpsertRequest>() ?: return@put
                call.storeReference(ref, false, {
                    if (!ref.feeds.containsKey(id)) HttpStatusCode.NotFound to "Η ζωοτροφή δεν βρέθηκε." else ref.feedProblem(id, req)
                }) { req.toFeed(id).also { ref.feeds[id] = it }.let(ref::feed) }
            }
            // Stables keep their copies of a deleted feed; only the catalog entry goes.
            delete("/{fid}") {
                ref.feeds.remove(call.parameters["fid"].orEmpty()) ?: return@delete call.fail(HttpStatusCode.NotFound, "Η ζωοτροφή δεν βρέθηκε.")
                call.respond(HttpStatusCode.NoContent)
            }
        }
        route("/feed-categories") {
            get { call.respond(ref.feedCategories.values.sortedWith(compareBy({ it.name.norm() }, { it.id }))) }
            post {
                val req = call.body<FeedCategoryUpsertRequest>() ?: return@post
                val id = UUID.randomUUID().toString()
                call.storeReference(ref, true, {
                    when {
                        req.name.isBlank() -> HttpStatusCode.BadRequest to "Το όνομα της κατηγορίας είναι υποχρεωτικό."
                        ref.feedCategories.values.any { it.name.norm() == req.name.trim().norm() } ->
                            HttpStatusCode.Conflict to "Υπάρχει ήδη κατηγορία με το όνομα «${req.name.trim()}»."
                        else -> null
                    }
                }) { FeedCategoryAdminDto(id, req.name.trim(), req.isRoughage).also { ref.feedCategories[id] = it } }
            }
        }
        route("/feed-subcategories") {
            get {
                call.respond(ref.feedSubcategories.values.map(ref::subcategory)
                    .sortedWith(compareBy({ it.categoryName?.norm() ?: "\uFFFF" }, { it.name.norm() }, { it.id })))
            }
            post {
                val req = call.body<FeedSubcategoryUpsertRequest>() ?: return@post
                val id = UUID.randomUUID().toString()
                call.storeReference(ref, true, { ref.subcategoryProblem(id, req) }) {
                    FeedSubcategoryAdminDto(id, req.name.trim(), req.categoryId).also { ref.feedSubcategories[id] = it }.let(ref::subcategory)
                }
            }
            put("/{sid}") {
                val id = call.parameters["sid"].orEmpty()
                val req = call.body<FeedSubcategoryUpsertRequest>() ?: return@put
                call.storeReference(ref, false, {
                    if (!ref.feedSubcategories.containsKey(id)) HttpStatusCode.NotFound to "Η υποκατηγορία δεν βρέθηκε." else ref.subcategoryProblem(id, req)
                }) { FeedSubcategoryAdminDto(id, req.name.trim(), req.categoryId).also { ref.feedSubcategories[id] = it }.let(ref::subcategory) }
            }
            // A subcategory still in use by a catalog feed, a stable's feed or a rule stays.
            delete("/{sid}") {
                val id = call.parameters["sid"].orEmpty()
                val refused = synchronized(ref.lock) {
                    val inUse = ref.feeds.values.count { it.subcategoryId == id } +
                        ref.stableFeeds.values.sumOf { l -> l.count { it.subcategoryId == id } } +
                        ref.subcategoryRules.values.sumOf { l -> l.count { it.stableSubcategoryId == id } }
                    when {
                        !ref.feedSubcategories.containsKey(id) -> HttpStatusCode.NotFound to "Η υποκατηγορία δεν βρέθηκε."
                        inUse > 0 -> HttpStatusCode.Conflict to "Η υποκατηγορία χρησιμοποιείται ($inUse) από ζωοτροφές ή κανόνες στάβλων και δεν μπορεί να διαγραφεί."
                        else -> null.also { ref.feedSubcategories.remove(id) }
                    }
                }
                refused?.let { return@delete call.fail(it.first, it.second) }
                call.respond(HttpStatusCode.NoContent)
            }
        }
        route("/medicines") {
            get {
                val q = call.searchTerm
                call.respond(ref.medicines.values.filter { q.isEmpty() || q in it.name.norm() }
                    .sortedWith(compareBy({ it.name.norm() }, { it.id })).page(call))
            }
            post {
                val req = call.body<MedicineUpsertRequest>() ?: return@post
                val id = UUID.randomUUID().toString()
                call.storeReference(ref, true, { ref.medicineProblem(id, req) }) {
                    MedicineAdminDto(id, req.name.trim(), req.meatWithdrawalDays, req.milkWithdrawalDays).also { ref.medicines[id] = it }
                }
            }
            put("/{mid}") {
                val id = call.parameters["mid"].orEmpty()
                val req = call.body<MedicineUpsertRequest>() ?: return@put
                call.storeReference(ref, false, {
                    if (!ref.medicines.containsKey(id)) HttpStatusCode.NotFound to "Το φάρμακο δεν βρέθηκε." else ref.medicineProblem(id, req)
                }) { MedicineAdminDto(id, req.name.trim(), req.meatWithdrawalDays, req.milkWithdrawalDays).also { ref.medicines[id] = it } }
            }
            delete("/{mid}") {
                ref.medicines.remove(call.parameters["mid"].orEmpty()) ?: return@delete call.fail(HttpStatusCode.NotFound, "Το φάρμακο δεν βρέθηκε.")
                call.respond(HttpStatusCode.NoContent)
            }
        }
        route("/transporters") {
            get {
                val q = call.searchTerm
                call.respond(ref.transporters.values
                    .filter { t -> q.isEmpty() || listOfNotNull(t.name, t.licenseCode, t.defaultVehicleNumber).any { q in it.norm() } }
                    .sortedWith(compareBy({ it.name.norm() }, { it.id })).page(call))
            }
            post {
                val req = call.body<TransporterUpsertRequest>()?.normalized() ?: return@post
                val id = UUID.randomUUID().toString()
                call.storeReference(ref, true, { ref.transporterProblem(id, req) }) {
                    TransporterAdminDto(id, req.name, req.licenseCode, req.defaultVehicleNumber).also { ref.transporters[id] = it }
                }
            }
            put("/{tid}") {
                val id = call.parameters["tid"].orEmpty()
                val req = call.body<TransporterUpsertRequest>()?.normalized() ?: return@put
                call.storeReference(ref, false, {
                    if (!ref.transporters.containsKey(id)) HttpStatusCode.NotFound to "Ο μεταφορέας δεν βρέθηκε." else ref.transporterProblem(id, req)
                }) { TransporterAdminDto(id, req.name, req.licenseCode, req.defaultVehicleNumber).also { ref.transporters[id] = it } }
            }
            delete("/{tid}") {
                ref.transporters.remove(call.parameters["tid"].orEmpty()) ?: return@delete call.fail(HttpStatusCode.NotFound, "Ο μεταφορέας δεν βρέθηκε.")
                call.respond(HttpStatusCode.NoContent)
            }
        }
    }
    get("/api/reference/transporters") { call.respond(ref.transporterLookups()) }
}
