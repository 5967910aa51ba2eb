// Part of the stand-in for the AMS backend server, which can't be had here: a group's rations
// (optimize, recompute, save, list) and their daily costs, computed from the group's needs, the
// stable's feeds and its subcategory rules (kept by the feed routes).
package stubs.backend

import io.ktor.http.HttpStatusCode
import io.ktor.server.response.respond
import io.ktor.server.routing.Route
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.put
import io.ktor.server.routing.route
import java.time.LocalDate
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.round
import alsarix.admin.network.CreateGroupRationRequestDto
import alsarix.admin.network.GroupDto
import alsarix.admin.network.GroupRationDailyCostDto
import alsarix.admin.network.GroupRationDto
import alsarix.admin.network.NutrientValuesDto
import alsarix.admin.network.RationLockedEntryDto
import alsarix.admin.network.RationOptimizationRequestDto
import alsarix.admin.network.RationOptimizationResultDto
import alsarix.admin.network.RationRecomputeRequestDto
import alsarix.admin.network.RationResultEntryDto
import alsarix.admin.network.StableFeedDto
import alsarix.admin.network.UpdateDailyCostRequest
import alsarix.admin.ui.GroupTypeUi

/** The stable's feeds as its My feeds tab keeps them, with their subcategory and category. */
fun BackendState.feedsOf(stableId: String): List<StableFeedDto> =
    synchronized(reference.lock) { reference.stableFeeds[stableId].orEmpty().map(reference::stableFeed) }

/** Roughage is what the feed's category says it is. */
private fun BackendState.isRoughage(feed: StableFeedDto) = feed.categoryId?.let { reference.feedCategories[it] }?.isRoughage == true

/** One subcategory rule of the stable, as it bounds [group]'s ration: the feeds it covers and their share of the dry matter. */
private class RuleBounds(val name: String, val covers: Set<String>, val min: Double?, val max: Double?, val maxIsAdvisory: Boolean)

/** The stable's rules for [group]: the young animals' bounds for fattening and replacement groups where set. */
private fun BackendState.rulesFor(group: GroupDto, stableId: String, feeds: List<StableFeedDto>): List<RuleBounds> {
    val young = GroupTypeUi.fromServer(group.type) in setOf(GroupTypeUi.Fattening, GroupTypeUi.LambsKids)
    return synchronized(reference.lock) { reference.subcategoryRules[stableId].orEmpty().map(reference::rule) }.map { r ->
        val parent = reference.feedSubcategories[r.stableSubcategoryId]?.categoryId
        val covers = feeds.filter { f -> if (r.scopeIsParentCategory) parent != null && f.categoryId == parent else f.subcategoryId == r.stableSubcategoryId }
        RuleBounds(
            r.subcategoryName ?: "—", covers.map { it.id }.toSet(),
            (if (young) r.minFractionOfDmForYoungAnimals else null) ?: r.minFractionOfDm,
            (if (young) r.maxFractionOfDmForYoungAnimals else null) ?: r.maxFractionOfDm,
            r.maxFractionIsAdvisory,
        )
    }
}

/** What [mix] breaks of [rules], as (binding, message); a minimum binds only when some feed it covers is in the mix, even at 0 kg. */
private fun ruleProblems(mix: Map<FeedValues, Double>, rules: List<RuleBounds>): List<Pair<Boolean, String>> {
    val total = mix.values.sum().takeIf { it > 1e-9 } ?: return emptyList()
    return rules.flatMap { r ->
        val share = mix.filterKeys { it.feed.id in r.covers }.values.sum() / total
        fun pct(x: Double) = "${round(x * 1000) / 10}%"
        listOfNotNull(
            r.max?.takeIf { share > it + 1e-6 }?.let { !r.maxIsAdvisory to "«${r.name}»: ${pct(share)} της ξηράς ουσίας, πάνω από το όριο ${pct(it)}." },
            r.min?.takeIf { share < it - 1e-6 && mix.keys.any { f -> f.feed.id in r.covers } }?.let { true to "«${r.name}»: ${pct(share)} της ξηράς ουσίας, κάτω από το ελάχιστο ${pct(it)}." },
        )
    }
}

private fun r3(x: Double) = round(x * 1000) / 1000
private fun r2(x: Double) = round(x * 100) / 100

/** A feed per kg of dry matter: Mcal energy, g protein, Ca, P, Na; and its price per kg dry matter. */
private class FeedValues(val feed: StableFeedDto, val isRoughage: Boolean) {
    val dmFraction = (feed.dmLbPerTon ?: 90.0).coerceIn(1.0, 100.0) / 100
    val energy = feed.nmlMcalPerLb ?: 0.0
    val protein = (feed.cpPct ?: 0.0) * 10
    val calcium = (feed.caPct ?: 0.0) * 10
    val phosphorus = (feed.pPct ?: 0.0) * 10
    val sodium = (feed.naPct ?: 0.0) * 10
    val pricePerKgDm = feed.plAcrePerDay / dmFraction
}

/**
 * What one head of [group] needs per day. Dry matter intake: 3% of body weight (60 kg sheep, 50 kg goats
 * when the group has no average weight) plus 0.4 kg per litre of milk. Maintenance from metabolic weight,
 * raised by the housing (grazing walks), and by thin animals (low BCS), plus the milk.
 */
fun requirements(group: GroupDto): Pair<Double, NutrientValuesDto> {
    val weight = group.averageWeightKg ?: if (group.species == "Goat") 50.0 else 60.0
    val milk = group.customDefaultMilkingLiters ?: group.defaultMilkLitersPerAnimal ?: 0.0
    val housing = when (group.housing) { "Lowland" -> 1.1; "Mountain" -> 1.25; else -> 1.0 }
    val condition = 1 + 0.05 * (3 - group.bodyConditionScore)
    val metabolic = weight.pow(0.75)
    val dmi = 0.03 * weight + 0.4 * milk
    return dmi to NutrientValuesDto(
        energyMcal = r3(0.07 * metabolic * housing * condition + 1.0 * milk),
        proteinG = r3(5.0 * metabolic * housing + 90 * milk),
        calciumG = r3(0.05 * weight * housing + 3.5 * milk),
        phosphorusG = r3(0.04 * weight * housing + 1.5 * milk),
        sodiumG = r3(0.02 * weight * housing + 0.5 * milk),
    )
}

private fun supplied(mix: Map<FeedValues, Double>) = NutrientValuesDto(
    r3(mix.entries.sumOf { it.key.energy * it.value }), r3(mix.entries.sumOf { it.key.protein * it.value }),
    r3(mix.entries.sumOf { it.key.calcium * it.value }), r3(mix.entries.sumOf { it.key.phosphorus * it.value }),
    r3(mix.entries.sumOf { it.key.sodium * it.value }),
)

/** The ration of [mix] (kg dry matter per head) for [group], with what falls short and what breaks [rules] in its messages. */
private fun result(group: GroupDto, mix: Map<FeedValues, Double>, locked: Set<String>, messages: List<String>, rules: List<RuleBounds>): RationOptimizationResultDto {
    val (dmi, needs) = requirements(group)
    val got = supplied(mix)
    val shortfalls = listOfNotNull(
        "Η ενέργεια δεν καλύπτεται (${got.energyMcal} από ${needs.energyMcal} Mcal)." .takeIf { got.energyMcal < needs.energyMcal * 0.999 },
        "Η πρωτεΐνη δεν καλύπτεται (${got.proteinG} από ${needs.proteinG} g)." .takeIf { got.proteinG < needs.proteinG * 0.999 },
    )
    val advisories = listOfNotNull(
        "Το ασβέστιο υστερεί." .takeIf { got.calciumG < needs.calciumG },
        "Ο φώσφορος υστερεί." .takeIf { got.phosphorusG < needs.phosphorusG },
        "Το νάτριο υστερεί." .takeIf { got.sodiumG < needs.sodiumG },
    )
    val broken = ruleProblems(mix, rules)
    val entries = mix.map { (f, kg) ->
        val asFed = kg / f.dmFraction
        RationResultEntryDto(f.feed.id, f.feed.name, f.isRoughage, r3(kg), r3(asFed), r2(asFed * f.feed.plAcrePerDay), f.feed.id in locked)
    }
    val head = entries.sumOf { it.costPerHead }
    return RationOptimizationResultDto(
        entries, group.animalCount, shortfalls.isEmpty() && messages.isEmpty() && broken.none { it.first },
        messages + shortfalls + broken.map { it.second } + advisories,
        r3(dmi), r3(entries.sumOf { it.kgDryMatterPerHead }), r3(entries.sumOf { it.kgAsFedPerHead }), r2(head), r2(head * group.animalCount),
        needs, got,
    )
}

/** Solves a x = b for a few unknowns by elimination; null when singular. */
private fun solve(a: Array<DoubleArray>, b: DoubleArray): DoubleArray? {
    val n = b.size
    val m = Array(n) { i -> a[i].copyOf() + b[i] }
    for (c in 0 until n) {
        val p = (c until n).maxByOrNull { abs(m[it][c]) }!!
        if (abs(m[p][c]) < 1e-12) return null
        m[c] = m[p].also { m[p] = m[c] }
        for (r in 0 until n) if (r != c) {
            val k = m[r][c] / m[c][c]
            for (k2 in c..n) m[r][k2] -= k * m[c][k2]
        }
    }
    return DoubleArray(n) { m[it][n] / m[it][it] }
}

/**
 * The least-cost mix of [free] feeds filling [dm] kg of dry matter with at least [energy] Mcal and [protein] g.
 * A linear program's optimum uses as many feeds as it meets constraints exactly, so every basis of up to four
 * feeds is tried with the dry matter and as many of energy, protein and the rules' [bounds] (the feeds a rule
 * covers, and the kg of dry matter they give at its bound) met exactly. Null when no mix meets both.
 */
private fun leastCost(free: List<FeedValues>, dm: Double, energy: Double, protein: Double, bounds: List<Pair<Set<String>, Double>>, allowed: (Map<FeedValues, Double>) -> Boolean): Map<FeedValues, Double>? {
    val exact = listOf<Pair<(FeedValues) -> Double, Double>>({ f: FeedValues -> f.energy } to energy, { f: FeedValues -> f.protein } to protein) +
        bounds.map { (covers, kg) -> { f: FeedValues -> if (f.feed.id in covers) 1.0 else 0.0 } to kg }
    fun <T> subsets(items: List<T>, size: Int): List<List<T>> =
        if (size == 0) listOf(emptyList()) else items.indices.flatMap { i -> subsets(items.drop(i + 1), size - 1).map { listOf(items[i]) + it } }
    val candidates = mutableListOf<Map<FeedValues, Double>>()
    for (n in 1..minOf(free.size, exact.size + 1, 4)) for (basis in subsets(free, n)) for (rows in subsets(exact, n - 1)) {
        val a = Array(n) { r -> DoubleArray(n) { if (r == 0) 1.0 else rows[r - 1].first(basis[it]) } }
        solve(a, DoubleArray(n) { r -> if (r == 0) dm else rows[r - 1].second })?.let { x -> candidates += basis.indices.associate { basis[it] to x[it] } }
    }
    return candidates.filter { mix ->
        mix.values.all { it >= -1e-9 } &&
            mix.entries.sumOf { it.key.energy * it.value } >= energy - 1e-6 &&
            mix.entries.sumOf { it.key.protein * it.value } >= protein - 1e-6 &&
            allowed(mix.mapValues { it.value.coerceAtLeast(0.0) })
    }.minByOrNull { mix -> mix.entries.sumOf { it.key.pricePerKgDm * it.value } }
        ?.mapValues { it.value.coerceAtLeast(0.0) }
}

/**
 * The optimum over [feedIds] for [group]: locked entries keep their quantity; the rest of the dry matter
 * intake goes to the other feeds at least cost while energy and protein are met, within the binding
 * [rules] (without them when no mix meets them all). When nothing meets the needs, the feed that covers
 * the most of both fills the rest and the ration is not feasible.
 */
private fun optimize(state: BackendState, group: GroupDto, feeds: List<StableFeedDto>, feedIds: List<String>, locks: List<RationLockedEntryDto>, rules: List<RuleBounds>): RationOptimizationResultDto {
    val chosen = feedIds.distinct().mapNotNull { id -> feeds.firstOrNull { it.id == id } }.map { FeedValues(it, state.isRoughage(it)) }
    val lockedMix = locks.associate { l -> chosen.first { it.feed.id == l.feedTypeId } to l.quantityKg }
    val (dmi, needs) = requirements(group)
    val lockedSupply = supplied(lockedMix)
    val rest = dmi - lockedMix.values.sum()
    val free = chosen.filter { it !in lockedMix }
    val messages = mutableListOf<String>()
    val freeMix = when {
        rest < -1e-9 -> emptyMap<FeedValues, Double>().also { messages += "Οι κλειδωμένες ποσότητες ξεπερνούν την ημερήσια πρόσληψη ξηράς ουσίας (${r3(dmi)} kg)." }
        free.isEmpty() || rest < 1e-9 -> emptyMap()
        else -> {
            val energy = (needs.energyMcal - lockedSupply.energyMcal).coerceAtLeast(0.0)
            val protein = (needs.proteinG - lockedSupply.proteinG).coerceAtLeast(0.0)
            // Judged as the result is: the selected feeds left out count at 0 kg.
            val unused = free.associateWith { 0.0 }
            fun keeps(freeMix: Map<FeedValues, Double>) = ruleProblems(lockedMix + unused + freeMix, rules).none { it.first }
            val bounds = rules.flatMap { r ->
                listOfNotNull(r.min, r.max).map { b -> r.covers to b * dmi - lockedMix.filterKeys { it.feed.id in r.covers }.values.sum() }
            }
            leastCost(free, rest, energy, protein, bounds, ::keeps) ?: leastCost(free, rest, energy, protein, bounds) { true } ?: run {
                fun cover(f: FeedValues) = minOf(if (energy > 0) f.energy * rest / energy else 9.0, if (protein > 0) f.protein * rest / protein else 9.0)
                val best = free.maxBy(::cover)
                mapOf(best to rest)
            }
        }
    }
    val mix = lockedMix + freeMix + free.filter { it !in freeMix }.associateWith { 0.0 }
    return result(group, mix, lockedMix.keys.map { it.feed.id }.toSet(), messages, rules)
}

/** The ration of exactly these quantities, evaluated. */
private fun recompute(state: BackendState, group: GroupDto, feeds: List<StableFeedDto>, entries: List<RationLockedEntryDto>, rules: List<RuleBounds>): RationOptimizationResultDto {
    val mix = entries.associate { e -> feeds.first { it.id == e.feedTypeId }.let { FeedValues(it, state.isRoughage(it)) } to e.quantityKg }
    return result(group, mix, emptySet(), emptyList(), rules)
}

/** The daily cost rows of [ration]: one per day from its start until it ended (today for the active one). */
private fun GroupRecord.dailyCosts(ration: GroupRationDto): List<GroupRationDailyCostDto> {
    val start = LocalDate.parse(ration.startDate)
    val end = ration.endDate?.let { LocalDate.parse(it).minusDays(1) } ?: LocalDate.now()
    return generateSequence(start) { it.plusDays(1) }.takeWhile { !it.isAfter(end) }.map { day ->
        val id = "${ration.id}_$day"
        val manual = manualCosts[id]
        GroupRationDailyCostDto(id, day.toString(), manual ?: r2(ration.costPerHead * countOn(day)), manual != null)
    }.toList()
}

/** The group's ration routes, under api/stables/{id}/groups/{gid}. */
fun Route.rationRoutes(state: BackendState) = route("/rations") {
    /** The stable's feeds when all [ids] are among them, else null after answering 400. */
    suspend fun io.ktor.server.application.ApplicationCall.feedsFor(g: GroupRecord, ids: List<String>): List<StableFeedDto>? {
        val feeds = state.feedsOf(g.stableId)
        return when {
            ids.isEmpty() -> null.also { fail(HttpStatusCode.BadRequest, "Επιλέξτε τουλάχιστον μία ζωοτροφή.") }
            ids.any { id -> feeds.none { it.id == id } } -> null.also { fail(HttpStatusCode.BadRequest, "Κάποια ζωοτροφή δεν ανήκει στις ζωοτροφές του στάβλου.") }
            else -> feeds
        }
    }
    suspend fun io.ktor.server.application.ApplicationCall.quantitiesOk(entries: List<RationLockedEntryDto>): Boolean =
        if (entries.any { it.quantityKg < 0 }) false.also { fail(HttpStatusCode.BadRequest, "Οι ποσότητες δεν μπορούν να είναι αρνητικές.") } else true

    post("/optimize") {
        val g = call.groupOr404(state) ?: return@post
        val req = call.body<RationOptimizationRequestDto>() ?: return@post
        val feeds = call.feedsFor(g, req.feedIds + req.lockedEntries.map { it.feedTypeId }) ?: return@post
        if (!call.quantitiesOk(req.lockedEntries)) return@post
        val group = synchronized(g) { g.dto() }
        call.respond(optimize(state, group, feeds, req.feedIds + req.lockedEntries.map { it.feedTypeId }, req.lockedEntries, state.rulesFor(group, g.stableId, feeds)))
    }
    post("/recompute") {
        val g = call.groupOr404(state) ?: return@post
        val req = call.body<RationRecomputeRequestDto>() ?: return@post
        val feeds = call.feedsFor(g, req.entries.map { it.feedTypeId }) ?: return@post
        if (!call.quantitiesOk(req.entries)) return@post
        val group = synchronized(g) { g.dto() }
        call.respond(recompute(state, group, feeds, req.entries, state.rulesFor(group, g.stableId, feeds)))
    }
    // Saving starts the group's new ration today and ends the one before it.
    post {
        val g = call.groupOr404(state) ?: return@post
        val req = call.body<CreateGroupRationRequestDto>() ?: return@post
        val manual = req.manualEntries
        val feeds = call.feedsFor(g, manual?.map { it.feedTypeId } ?: req.selectedFeedIds) ?: return@post
        if (manual != null && !call.quantitiesOk(manual)) return@post
        val group = synchronized(g) { g.dto() }
        val rules = state.rulesFor(group, g.stableId, feeds)
        val computed = if (manual != null) recompute(state, group, feeds, manual, rules) else optimize(state, group, feeds, req.selectedFeedIds, emptyList(), rules)
        val today = LocalDate.now().toString()
        val ration = GroupRationDto(newId(), today, null, true, computed.entries.filter { it.kgDryMatterPerHead > 0 }, computed.costPerHead, computed.costPerGroup)
        synchronized(g) {
            g.rations.replaceAll { if (it.isActive) it.copy(isActive = false, endDate = today) else it }
            g.rations += ration
        }
        call.respond(HttpStatusCode.Created, ration)
    }
    get {
        val g = call.groupOr404(state) ?: return@get
        call.respond(synchronized(g) { g.rations.reversed() })
    }
    get("/{rid}/daily-costs") {
        val g = call.groupOr404(state) ?: return@get
        val rows = synchronized(g) { g.rations.firstOrNull { it.id == call.parameters["rid"] }?.let { g.dailyCosts(it) } }
            ?: return@get call.fail(HttpStatusCode.NotFound, "Το σιτηρέσιο δεν βρέθηκε.")
        call.respond(rows)
    }
    put("/{rid}/daily-costs/{cid}") {
        val g = call.groupOr404(state) ?: return@put
        val req = call.body<UpdateDailyCostRequest>() ?: return@put
        if (req.totalCost < 0) return@put call.fail(HttpStatusCode.BadRequest, "Το κόστος δεν μπορεί να είναι αρνητικό.")
        val row = synchronized(g) {
            val ration = g.rations.firstOrNull { it.id == call.parameters["rid"] } ?: return@synchronized null
            val id = call.parameters["cid"]
            if (g.dailyCosts(ration).none { it.id == id }) return@synchronized null
            g.manualCosts[id!!] = r2(req.totalCost)
            g.dailyCosts(ration).first { it.id == id }
        } ?: return@put call.fail(HttpStatusCode.NotFound, "Η ημέρα δεν βρέθηκε σε αυτό το σιτηρέσιο.")
        call.respond(row)
    }
}
