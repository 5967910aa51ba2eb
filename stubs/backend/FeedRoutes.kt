// Part of the stand-in for the AMS backend server, which can't be had here: the stable side of the
// feed catalog (api/feeds/catalog and api/feeds/subcategories), a stable's own feeds
// (api/stables/{id}/feeds) and its subcategory rules (api/stables/{id}/subcategory-rules).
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
import alsarix.admin.network.AddStableFeedRequest
import alsarix.admin.network.CatalogFeedDto
import alsarix.admin.network.CreateStableSubcategoryRuleRequest
import alsarix.admin.network.FeedSubcategoryOptionDto
import alsarix.admin.network.StableFeedDto
import alsarix.admin.network.StableSubcategoryRuleDto
import alsarix.admin.network.UpdateStableFeedRequest
import alsarix.admin.network.UpdateStableSubcategoryRuleRequest

/** The stable in the path if the acting user may manage its groups and feeds (owner or grantee), else null after answering 404/403. */
private suspend fun ApplicationCall.feedsStable(state: BackendState): Stable? {
    val stable = visibleStable(state) ?: return null
    val perms = if (stable.ownerUserId == acting.id) stable.owner else state.grants[acting.id to stable.id]
    if (perms?.canManageGroups == true) return stable
    fail(HttpStatusCode.Forbidden, "Δεν έχετε δικαίωμα διαχείρισης ομάδων και ζωοτροφών σε αυτόν τον στάβλο.")
    return null
}

private fun ReferenceStore.stableFeedProblem(req: UpdateStableFeedRequest): String? = when {
    req.name.isBlank() -> "Το όνομα της ζωοτροφής είναι υποχρεωτικό."
    !feedSubcategories.containsKey(req.subcategoryId) -> "Η υποκατηγορία δεν βρέθηκε."
    req.plAcrePerDay < 0 -> "Η τιμή δεν μπορεί να είναι αρνητική."
    else -> req.run { nutrientProblem(dmLbPerTon, cpPct, nmlMcalPerLb, fdnPct, ndfPct, caPct, pPct, naPct) }
        ?: rangeProblem(0.0..100.0, "Μέγ. πρόσληψη" to req.maxBodyWtPct, "Μέγ. πρόσληψη νεαρών" to req.maxBodyWtPctYoung)
        ?: rangeProblem(0.0..1.0, "Ελάχ. κλάσμα ΞΟ" to req.minDmFraction, "Ελάχ. κλάσμα ΞΟ νεαρών" to req.minDmFractionYoung, unit = "")
}

/** The rule's limits as checked: fractions from 0 to 1, each minimum no more than its maximum. */
private fun ruleProblem(max: Double?, maxYoung: Double?, min: Double?, minYoung: Double?): String? =
    rangeProblem(0.0..1.0, "Μέγιστο" to max, "Μέγιστο νεαρών" to maxYoung, "Ελάχιστο" to min, "Ελάχιστο νεαρών" to minYoung, unit = "")
        ?: if ((min != null && max != null && min > max) || (minYoung != null && maxYoung != null && minYoung > maxYoung)) {
            "Το ελάχιστο δεν μπορεί να είναι μεγαλύτερο από το μέγιστο."
        } else null

fun Route.feedRoutes(state: BackendState) {
    val ref = state.reference
    route("/api/feeds") {
        get("/catalog") {
            val q = call.searchTerm
            val rows = ref.feeds.values.map(ref::feed)
                .filter { f -> q.isEmpty() || listOfNotNull(f.name, f.subcategoryName, f.categoryName).any { q in it.norm() } }
                .sortedWith(compareBy({ it.name.norm() }, { it.id }))
                .map { CatalogFeedDto(it.id, it.name, it.categoryName, it.subcategoryName, it.dmLbPerTon, it.cpPct, it.nmlMcalPerLb) }
            call.respond(rows.page(call))
        }
        // Only subcategories within a category can be picked.
        get("/subcategories") {
            call.respond(ref.feedSubcategories.values.map(ref::subcategory).mapNotNull { s ->
                s.categoryId?.let { FeedSubcategoryOptionDto(s.id, s.name, it, s.categoryName.orEmpty()) }
            }.sortedWith(compareBy({ it.categoryName.norm() }, { it.name.norm() }, { it.id })))
        }
    }
    route("/api/stables/{id}/feeds") {
        get {
            val stable = call.visibleStable(state) ?: return@get
            call.respond(synchronized(ref.lock) { ref.stableFeeds[stable.id].orEmpty().map(ref::stableFeed) })
        }
        // The stable's copy takes the catalog feed's name, subcategory and nutrients, at the price given.
        post {
            val stable = call.feedsStable(state) ?: return@post
            val req = call.body<AddStableFeedRequest>() ?: return@post
            call.storeReference(ref, true, {
                val list = ref.stableFeeds[stable.id].orEmpty()
                when {
                    !ref.feeds.containsKey(req.feedCatalogId) -> HttpStatusCode.NotFound to "Η ζωοτροφή του καταλόγου δεν βρέθηκε."
                    list.any { it.feedCatalogId == req.feedCatalogId } -> HttpStatusCode.Conflict to "Η ζωοτροφή υπάρχει ήδη στον στάβλο."
                    req.pricePerHour < 0 -> HttpStatusCode.BadRequest to "Η τιμή δεν μπορεί να είναι αρνητική."
                    else -> null
                }
            }) {
                val c = ref.feeds.getValue(req.feedCatalogId)
                val feed = StableFeedDto(
                    id = UUID.randomUUID().toString(), feedCatalogId = c.id, name = c.name, subcategoryId = c.subcategoryId,
                    plAcrePerDay = req.pricePerHour, dmLbPerTon = c.dmLbPerTon, cpPct = c.cpPct, nmlMcalPerLb = c.nmlMcalPerLb,
                    fdnPct = c.fdnPct, ndfPct = c.ndfPct, caPct = c.caPct, pPct = c.pPct, naPct = c.naPct,
                )
                ref.stableFeeds.getOrPut(stable.id) { mutableListOf() } += feed
                ref.stableFeed(feed)
            }
        }
        put("/{feedId}") {
            val stable = call.feedsStable(state) ?: return@put
            val id = call.parameters["feedId"].orEmpty()
            val req = call.body<UpdateStableFeedRequest>() ?: return@put
            call.storeReference(ref, false, {
                if (ref.stableFeeds[stable.id].orEmpty().none { it.id == id }) HttpStatusCode.NotFound to "Η ζωοτροφή δεν βρέθηκε στον στάβλο."
                else ref.stableFeedProblem(req)?.let { HttpStatusCode.BadRequest to it }
            }) {
                val list = ref.stableFeeds.getValue(stable.id)
                val index = list.indexOfFirst { it.id == id }
                val updated = req.run {
                    list[index].copy(
                        name = name.trim(), subcategoryId = subcategoryId, plAcrePerDay = plAcrePerDay, isAvailable = isAvailable,
                        dmLbPerTon = dmLbPerTon, cpPct = cpPct, nmlMcalPerLb = nmlMcalPerLb, fdnPct = fdnPct, ndfPct = ndfPct,
                        caPct = caPct, pPct = pPct, naPct = naPct, maxBodyWtPct = maxBodyWtPct, maxBodyWtPctYoung = maxBodyWtPctYoung,
                        minDmFraction = minDmFraction, minDmFractionYoung = minDmFractionYoung,
                        maxBodyWtAdvisoryOnly = maxBodyWtAdvisoryOnly, property = property,
                    )
                }
                list[index] = updated
                ref.stableFeed(updated)
            }
        }
        delete("/{feedId}") {
            val stable = call.feedsStable(state) ?: return@delete
            val id = call.parameters["feedId"].orEmpty()
            val removed = synchronized(ref.lock) { ref.stableFeeds[stable.id]?.removeIf { it.id == id } == true }
            if (!removed) return@delete call.fail(HttpStatusCode.NotFound, "Η ζωοτροφή δεν βρέθηκε στον στάβλο.")
            call.respond(HttpStatusCode.NoContent)
        }
    }
    route("/api/stables/{id}/subcategory-rules") {
        get {
            val stable = call.visibleStable(state) ?: return@get
            call.respond(synchronized(ref.lock) {
                ref.subcategoryRules[stable.id].orEmpty().map(ref::rule).sortedWith(compareBy({ it.subcategoryName?.norm() }, { it.id }))
            })
        }
        post {
            val stable = call.feedsStable(state) ?: return@post
            val req = call.body<CreateStableSubcategoryRuleRequest>() ?: return@post
            call.storeReference(ref, true, {
                when {
                    !ref.feedSubcategories.containsKey(req.stableSubcategoryId) -> HttpStatusCode.BadRequest to "Η υποκατηγορία δεν βρέθηκε."
                    ref.subcategoryRules[stable.id].orEmpty().any { it.stableSubcategoryId == req.stableSubcategoryId } ->
                        HttpStatusCode.Conflict to "Υπάρχει ήδη κανόνας για αυτή την υποκατηγορία."
                    else -> req.run { ruleProblem(maxFractionOfDm, maxFractionOfDmForYoungAnimals, minFractionOfDm, minFractionOfDmForYoungAnimals) }
                        ?.let { HttpStatusCode.BadRequest to it }
                }
            }) {
                val rule = req.run {
                    StableSubcategoryRuleDto(
                        UUID.randomUUID().toString(), stableSubcategoryId, null, maxFractionOfDm, maxFractionOfDmForYoungAnimals,
                        maxFractionIsAdvisory, minFractionOfDm, minFractionOfDmForYoungAnimals, scopeIsParentCategory,
                    )
                }
                ref.subcategoryRules.getOrPut(stable.id) { mutableListOf() } += rule
                ref.rule(rule)
            }
        }
        put("/{ruleId}") {
            val stable = call.feedsStable(state) ?: return@put
            val id = call.parameters["ruleId"].orEmpty()
            val req = call.body<UpdateStableSubcategoryRuleRequest>() ?: return@put
            call.storeReference(ref, false, {
                if (ref.subcategoryRules[stable.id].orEmpty().none { it.id == id }) HttpStatusCode.NotFound to "Ο κανόνας δεν βρέθηκε."
                else req.run { ruleProblem(maxFractionOfDm, maxFractionOfDmForYoungAnimals, minFractionOfDm, minFractionOfDmForYoungAnimals) }
                    ?.let { HttpStatusCode.BadRequest to it }
            }) {
                val list = ref.subcategoryRules.getValue(stable.id)
                val index = list.indexOfFirst { it.id == id }
                val updated = req.run {
                    list[index].copy(
                        maxFractionOfDm = maxFractionOfDm, maxFractionOfDmForYoungAnimals = maxFractionOfDmForYoungAnimals,
                        maxFractionIsAdvisory = maxFractionIsAdvisory, minFractionOfDm = minFractionOfDm,
                        minFractionOfDmForYoungAnimals = minFractionOfDmForYoungAnimals, scopeIsParentCategory = scopeIsParentCategory,
                    )
                }
                list[index] = updated
                ref.rule(updated)
            }
        }
        delete("/{ruleId}") {
            val stable = call.feedsStable(state) ?: return@delete
            val id = call.parameters["ruleId"].orEmpty()
            val removed = synchronized(ref.lock) { ref.subcategoryRules[stable.id]?.removeIf { it.id == id } == true }
            if (!removed) return@delete call.fail(HttpStatusCode.NotFound, "Ο κανόνας δεν βρέθηκε.")
            call.respond(HttpStatusCode.NoContent)
        }
    }
}
