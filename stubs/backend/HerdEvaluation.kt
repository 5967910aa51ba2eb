// Part of the stand-in for the AMS backend server, which can't be had here: what herd improvement
// computes from the stored records — an animal's lactations split at its parturitions with a
// fitted Wood curve, the phenotypic value of one trait per animal, and breeding values from own
// records and the parents' values (a selection index down the pedigree), weighted into one ranking.
package stubs.backend

import java.time.temporal.ChronoUnit
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.round
import kotlin.math.sqrt
import alsarix.admin.network.AnimalDto
import alsarix.admin.network.AnimalMilkTestDto
import alsarix.admin.network.EbvAnimalDto
import alsarix.admin.network.EbvResultDto
import alsarix.admin.network.EbvUnrankedDto
import alsarix.admin.network.LactationCurveDto
import alsarix.admin.network.LactationCurvePointDto
import alsarix.admin.network.LactationCurveSampleDto
import alsarix.admin.network.PhenotypicRankDto
import alsarix.admin.network.PhenotypicRankingDto

/** The traits a phenotypic ranking can be asked for. */
val TRAITS = setOf("MilkDaily", "MilkLactation", "Prolificacy", "Growth")

/** Tests earlier than this many days in milk don't enter a curve (colostrum). */
private const val MIN_DIM = 5

private fun Double.r3() = round(this * 1000) / 1000

/** One animal's record of a trait: its mean value and how many records it rests on. */
private class TraitRecord(val value: Double, val count: Int)

private fun milkTests(state: BackendState, stableId: String, animalId: String): List<AnimalMilkTestDto> =
    state.herd.milkSessions.values.filter { it.stableId == stableId }.flatMap { s -> s.tests.filter { it.animalId == animalId } }
        .sortedBy { it.testDate }

/** Coefficients a, b, c of y = a·t^b·e^(−ct), by least squares on ln y; null with fewer than 3 distinct days. */
internal fun fitWood(points: List<Pair<Double, Double>>): DoubleArray? {
    if (points.map { it.first }.distinct().size < 3) return null
    val m = Array(3) { DoubleArray(4) }
    for ((t, y) in points) {
        val x = doubleArrayOf(1.0, ln(t), -t)
        for (i in 0..2) {
            for (j in 0..2) m[i][j] += x[i] * x[j]
            m[i][3] += x[i] * ln(y)
        }
    }
    for (col in 0..2) {
        val pivot = (col..2).maxBy { abs(m[it][col]) }
        if (abs(m[pivot][col]) < 1e-12) return null
        val tmp = m[col]; m[col] = m[pivot]; m[pivot] = tmp
        for (r in 0..2) if (r != col) {
            val f = m[r][col] / m[col][col]
            for (k in col..3) m[r][k] -= f * m[col][k]
        }
    }
    return doubleArrayOf(exp(m[0][3] / m[0][0]), m[1][3] / m[1][1], m[2][3] / m[2][2])
}

/** The animal's lactations, one per registered parturition, oldest first, each with its tests and fitted curve. */
fun lactationCurves(state: BackendState, stable: Stable, animalId: String): List<LactationCurveDto> {
    val parturitions = stable.parturitionsOf(animalId)
    val prior = state.effectivePrior(animalId)
    val tests = milkTests(state, stable.id, animalId)
    return parturitions.mapIndexed { i, p ->
        val start = p.effectiveParturitionDate.isoDay()!!
        val next = parturitions.getOrNull(i + 1)?.effectiveParturitionDate?.isoDay()
        val points = tests.mapNotNull { t ->
            val day = t.testDate.isoDay() ?: return@mapNotNull null
            if (day.isBefore(start) || (next != null && !day.isBefore(next))) return@mapNotNull null
            val dim = ChronoUnit.DAYS.between(start, day).toInt()
            val reason = when {
                dim < MIN_DIM -> "EarlyDim"
                t.healthFlag != "None" -> "Health"
                t.correctedDailyYieldKg <= 0 -> "NoYield"
                else -> null
            }
            LactationCurvePointDto(dim, t.correctedDailyYieldKg, reason == null, reason)
        }
        val toNext = next?.let { ChronoUnit.DAYS.between(start, it).toInt() }
        val days = min(STANDARD_LACTATION_DAYS, toNext ?: STANDARD_LACTATION_DAYS)
        val used = points.filter { it.included }
        val fit = fitWood(used.map { it.dim.toDouble() to it.yieldKg })
        val base = LactationCurveDto(
            prior + i + 1, p.effectiveParturitionDate, fitted = fit != null, usedPoints = used.size, lactationDays = days,
            cappedByNextBirth = toNext != null && toNext < STANDARD_LACTATION_DAYS, points = points,
        )
        if (fit == null) return@mapIndexed base
        val (a, b, c) = fit.toList()
        fun y(t: Double) = a * t.pow(b) * exp(-c * t)
        val mean = used.map { it.yieldKg }.average()
        val ssTot = used.sumOf { (it.yieldKg - mean).pow(2) }
        val ssRes = used.sumOf { (it.yieldKg - y(it.dim.toDouble())).pow(2) }
        val peakDay = if (b > 0 && c > 0) b / c else null
        base.copy(
            a = a.r3(), b = b.r3(), c = c, peakDay = peakDay?.r3(), peakYield = peakDay?.let { y(it).r3() },
            persistency = if (c > 0) (-(b + 1) * ln(c)).r3() else null,
            totalYield = (1..days).sumOf { y(it.toDouble()) }.r3(),
            rSquared = if (ssTot > 0) (1 - ssRes / ssTot).r3() else null,
            curve = (MIN_DIM..days step 5).map { LactationCurveSampleDto(it.toDouble(), y(it.toDouble()).r3()) },
        )
    }
}

/** Every animal of the stable with a record of [trait]. */
private fun traitRecords(state: BackendState, stable: Stable, trait: String): Map<String, TraitRecord> = when (trait) {
    "MilkDaily" -> state.herd.milkSessions.values.filter { it.stableId == stable.id }.flatMap { it.tests }
        .filter { it.correctedDailyYieldKg > 0 }.groupBy { it.animalId }
        .mapValues { (_, t) -> TraitRecord(t.map { it.correctedDailyYieldKg }.average(), t.size) }
    "MilkLactation" -> stable.births().flatMap { it.entries }.map { it.animalId }.distinct().mapNotNull { id ->
        lactationCurves(state, stable, id).lastOrNull { it.totalYield != null }?.let { id to TraitRecord(it.totalYield!!, it.usedPoints) }
    }.toMap()
    "Prolificacy" -> stable.births().flatMap { it.entries }.groupBy { it.animalId }
        .mapValues { (_, e) -> TraitRecord(e.map { it.liveCount.toDouble() }.average(), e.size) }
    else -> state.herd.weighings.values.filter { it.stableId == stable.id }.flatMap { it.weights }.groupBy { it.animalId }
        .mapNotNull { (id, w) ->
            val first = w.minBy { it.date }
            val last = w.maxBy { it.date }
            val days = ChronoUnit.DAYS.between(first.date.isoDay(), last.date.isoDay())
            if (days <= 0) null else id to TraitRecord((last.weightKg - first.weightKg) / days, w.size)
        }.toMap()
}

private fun AnimalDto.matches(species: String?, gender: String?, operationId: String?) =
    !isRemoved && (species.isNullOrBlank() || this.species == species) && (gender.isNullOrBlank() || this.gender == gender) &&
        (operationId.isNullOrBlank() || this.operationId == operationId)

/** The stable's live animals with a record of [trait], best first: average corrected daily milk, last lactation's total, live offspring per birth, or daily gain. */
fun phenotypicRanking(state: BackendState, stable: Stable, trait: String, species: String?, gender: String?, operationId: String?): PhenotypicRankingDto {
    val records = traitRecords(state, stable, trait)
    val items = state.stableAnimals(stable.id).filter { it.matches(species, gender, operationId) && it.id in records }
        .sortedWith(compareByDescending<AnimalDto> { records.getValue(it.id).value }.thenBy { it.code.orEmpty() })
        .mapIndexed { i, a ->
            val r = records.getValue(a.id)
            PhenotypicRankDto(a.id, a.operationId, a.code, a.name, a.species, a.gender, a.raceName, i + 1, r.value.r3(), r.count)
        }
    return PhenotypicRankingDto(trait, species?.ifBlank { null }, items)
}

/** A trait of the genetic evaluation: the phenotypic trait it reads, its heritability and repeatability. */
private class EbvTrait(val phenotype: String, val h2: Double, val repeatability: Double, val singleRecord: Boolean = false)

private val ebvTraits = listOf(
    EbvTrait("MilkDaily", 0.30, 0.50),
    EbvTrait("Prolificacy", 0.10, 0.15),
    EbvTrait("Growth", 0.25, 0.0, singleRecord = true),
)

/** A breeding value with its reliability. */
private class Bv(val value: Double, val reliability: Double)

/**
 * Breeding values of one trait for every animal of [pedigree]: the parents' average (PA) corrected
 * by the animal's own records, b = h²(1−rel_PA) / ((1+(n−1)r)/n − rel_PA·h²) on the deviation of its
 * mean from the herd mean less PA; rel = rel_PA + b(1−rel_PA), rel_PA = (rel_sire + rel_dam)/4.
 * Animals with neither own records nor evaluated parents get none.
 */
private fun breedingValues(trait: EbvTrait, pedigree: Map<String, AnimalDto>, records: Map<String, TraitRecord>): Map<String, Bv> {
    val own = records.filterKeys { it in pedigree }
    if (own.isEmpty()) return emptyMap()
    val mean = own.values.map { it.value }.average()
    val memo = HashMap<String, Bv?>()
    fun bv(id: String, path: Set<String>): Bv? {
        if (id in memo) return memo[id]
        val animal = pedigree[id] ?: return null
        if (id in path) return null
        val parents = listOfNotNull(animal.sireId, animal.damId).map { bv(it, path + id) }
        val pa = parents.sumOf { it?.value ?: 0.0 } / 2
        val relPa = parents.sumOf { it?.reliability ?: 0.0 } / 4
        val rec = own[id]
        val result = when {
            rec != null -> {
                val n = if (trait.singleRecord) 1 else rec.count
                val b = (trait.h2 * (1 - relPa) / ((1 + (n - 1) * trait.repeatability) / n - relPa * trait.h2)).coerceIn(0.0, 1.0)
                Bv(pa + b * ((rec.value - mean) - pa), min(0.99, relPa + b * (1 - relPa)))
            }
            parents.any { it != null } -> Bv(pa, relPa)
            else -> null
        }
        memo[id] = result
        return result
    }
    return pedigree.keys.mapNotNull { id -> bv(id, emptySet())?.let { id to it } }.toMap()
}

/**
 * The stable's live animals (by the filters) ranked by Σ weight·EBV/σA over milk, offspring and
 * growth, evaluated per species; those with no information on a weighted trait are not evaluable.
 */
fun ebvRanking(
    state: BackendState, stable: Stable, species: String?, gender: String?, operationId: String?, weights: Triple<Double, Double, Double>,
): EbvResultDto {
    val w = weights.toList()
    val weighted = ebvTraits.indices.filter { w[it] > 0 }.ifEmpty { ebvTraits.indices.toList() }
    val records = ebvTraits.map { traitRecords(state, stable, it.phenotype) }
    val all = state.stableAnimals(stable.id)
    val ranked = mutableListOf<Pair<AnimalDto, EbvAnimalDto>>()
    val unranked = mutableListOf<EbvUnrankedDto>()
    var pedigreeSize = 0
    var withRecords = 0
    all.map { it.species }.distinct().filter { species.isNullOrBlank() || it == species }.sorted().forEach { sp ->
        val pedigree = all.filter { it.species == sp }.associateBy { it.id }
        pedigreeSize += pedigree.size
        withRecords += pedigree.keys.count { id -> records.any { id in it } }
        val values = ebvTraits.mapIndexed { i, t -> breedingValues(t, pedigree, records[i]) }
        val sigmaA = ebvTraits.mapIndexed { i, t ->
            val means = records[i].filterKeys { it in pedigree }.values.map { it.value }
            val m = means.average()
            val sd = if (means.size > 1) sqrt(means.sumOf { (it - m).pow(2) } / (means.size - 1)) else 0.0
            sqrt(t.h2) * (if (sd > 1e-9) sd else if (abs(m) > 1e-9) abs(m) * 0.1 else 1.0)
        }
        pedigree.values.filter { it.matches(species, gender, operationId) }.forEach { a ->
            val bvs = values.map { it[a.id] }
            if (weighted.none { bvs[it] != null }) {
                unranked += EbvUnrankedDto(a.id, a.operationId, a.code, a.name, a.species, a.gender, a.raceName, "NoRecords")
                return@forEach
            }
            val aggregate = weighted.sumOf { i -> w[i] * (bvs[i]?.value ?: 0.0) / sigmaA[i] }
            val weightSum = weighted.sumOf { w[it] }.takeIf { it > 0 }
            val reliability = if (weightSum == null) weighted.map { bvs[it]?.reliability ?: 0.0 }.average()
            else weighted.sumOf { w[it] * (bvs[it]?.reliability ?: 0.0) } / weightSum
            ranked += a to EbvAnimalDto(
                a.id, a.operationId, a.code, a.name, a.species, a.gender, a.raceName, 0, aggregate.r3(), reliability.r3(),
                hasOwnRecords = records.any { a.id in it },
                milkEbv = bvs[0]?.value?.r3(), offspringEbv = bvs[1]?.value?.r3(), growthEbv = bvs[2]?.value?.let { round(it * 1e5) / 1e5 },
                milkRel = bvs[0]?.reliability?.r3(), offspringRel = bvs[1]?.reliability?.r3(), growthRel = bvs[2]?.reliability?.r3(),
            )
        }
    }
    val sorted = ranked.sortedWith(compareByDescending<Pair<AnimalDto, EbvAnimalDto>> { it.second.aggregate }.thenBy { it.first.code.orEmpty() })
        .mapIndexed { i, (_, e) -> e.copy(rank = i + 1) }
    return EbvResultDto(
        weights.first, weights.second, weights.third, pedigreeSize, withRecords, sorted,
        unranked.sortedBy { it.code.orEmpty() },
    )
}
