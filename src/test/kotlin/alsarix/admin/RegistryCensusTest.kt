/*
 * Checks the registry and census tabs' queries and helpers over one shared herd built by `herd`.
 * The herd is made of completed additions across two operations plus a completed death removal.
 * Registry tests call `listByStable` with each filter and sort, then drive `LoadMoreCollector` the
 * way the tab does at the list's end. Census tests turn previews at different dates and scopes
 * into buckets with `censusBuckets`, then save and list censuses. Each animal is named by the last
 * digit of its code.
 */
package alsarix.admin

import androidx.compose.runtime.mutableStateOf
import alsarix.admin.network.AnimalDto
import alsarix.admin.network.AnimalSortBy
import alsarix.admin.network.CensusApi
import alsarix.admin.network.CreateCensusRequest
import alsarix.admin.network.CreateRemovalRequest
import alsarix.admin.network.list
import alsarix.admin.network.preview
import alsarix.admin.ui.BucketKind
import alsarix.admin.ui.LoadMoreCollector
import alsarix.admin.ui.ShowAnimalDetailAction
import alsarix.admin.ui.StatusFilter
import alsarix.admin.ui.censusBuckets
import alsarix.admin.ui.toIsRemoved
import java.time.LocalDate
import java.util.UUID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking

/** The registry and census tabs over animals brought in by completed additions. */
class RegistryCensusTest {
    /**
     * The random tag isolates this run's farm from others on the same backend.
     */
    private val tag = UUID.randomUUID().toString().take(8)

    /** Sheep ewe (removed by death 2025-06-01), young ram, goat doe and buck in operation a; a buck in b. */
    private suspend fun herd(): Pair<Farm, Map<String, AnimalDto>> {
        // Each call to `herd` builds a new farm, so every test starts from the same four animals.
        val farm = newFarm(tag)
        val a = farm.animals(
            farm.a,
            entry("EL100000030001"),
            entry("EL100000030002", gender = "Male", birthDate = "2025-10-01", acquisitionDate = "2025-11-01"),
            entry("EL100000030003", species = "Goat", race = "gt-local", birthDate = "2022-05-01"),
        )
        val b = farm.animals(farm.b, entry("EL100000030004", species = "Goat", gender = "Male", race = "gt-local", birthDate = "2024-01-01"))
        // Animals are keyed by the last digit of their code, "1" to "4", which is how every
        // assertion below names them.
        val byCode = (a + b).associateBy { it.code!!.takeLast(1) }
        // The death removal is added to, submitted and completed in that order, so the ewe counts
        // as removed from 2025-06-01.
        val death = farm.api.createRemoval(farm.stableId, CreateRemovalRequest("Death"))
        farm.api.addAnimal(farm.stableId, death.id, byCode.getValue("1").id, "2025-06-01")
        farm.api.submit(farm.stableId, death.id)
        farm.api.complete(farm.stableId, death.id)
        return farm to byCode
    }

    @Test
    fun registryFiltersSearchesSortsPagesAndOpensAnAnimal() = runBlocking<Unit> {
        val (farm, animals) = herd()
        // The helper reads one page of 50, large enough for all four animals, sorted by code, and
        // maps the optional filters onto the query.
        suspend fun codes(op: String? = null, status: StatusFilter = StatusFilter.All, search: String? = null, desc: Boolean = false) =
            farm.animalsApi.listByStable(farm.stableId, 1, 50, op, status.toIsRemoved(), search, AnimalSortBy.AnimalCode, desc)
                .items.map { it.code!!.takeLast(1) }
        assertEquals(listOf("1", "2", "3", "4"), codes())
        assertEquals(listOf("4", "3", "2", "1"), codes(desc = true))
        // Alive drops the dead ewe "1", while Removed returns only her.
        assertEquals(listOf("2", "3", "4"), codes(status = StatusFilter.Alive))
        assertEquals(listOf("1"), codes(status = StatusFilter.Removed))
        // The operation filter leaves only the buck in operation b.
        assertEquals(listOf("4"), codes(op = farm.b.id))
        assertEquals(listOf("3"), codes(search = "30003"))
        // Birth date, newest first: the ram (2025-10), the buck (2024-01), the ewe, then the doe
        // (2022-05). The ewe's default birth date therefore falls between the buck's and the
        // doe's.
        assertEquals(listOf("2", "4", "1", "3"),
            farm.animalsApi.listByStable(farm.stableId, 1, 50, null, null, null, AnimalSortBy.BirthDate, true).items.map { it.code!!.takeLast(1) })

        // The tab's first page of two, then its load-more collector on reaching the end.
        val items = mutableStateOf(farm.animalsApi.listByStable(farm.stableId, 1, 2, null, null, null, AnimalSortBy.AnimalCode, false).items)
        val hasMore = mutableStateOf(true)
        val pageIndex = mutableStateOf(1)
        val total = mutableStateOf(0)
        val error = mutableStateOf<String?>(null)
        coroutineScope {
            // Both loading flags start false, and the filter states match the first page's query,
            // so the next page continues the same list.
            val more = LoadMoreCollector(
                this, hasMore, mutableStateOf(false), mutableStateOf(false), pageIndex, farm.animalsApi, farm.stableId, 2,
                mutableStateOf(null), mutableStateOf(StatusFilter.All), mutableStateOf(""), mutableStateOf(AnimalSortBy.AnimalCode),
                mutableStateOf(false), items, total, error,
            )
            // Reaching the end fetches page 2 and appends it, giving all four animals.
            more.emit(true)
            assertEquals(listOf("1", "2", "3", "4"), items.value.map { it.code!!.takeLast(1) })
            assertFalse(hasMore.value, "the second page was the last")
            // With `hasMore` now false, a second end signal fetches nothing and `pageIndex` stays
            // at 2.
            more.emit(true)
            assertEquals(2, pageIndex.value, "no page after the last")
        }
        assertNull(error.value)

        val detail = mutableStateOf<AnimalDto?>(null)
        // Invoking the action puts the doe into `detail`, the state the detail dialog reads.
        ShowAnimalDetailAction(animals.getValue("3"), detail)()
        assertEquals(listOf("Goat", "Female", "2022-05-01"), detail.value!!.let { listOf(it.species, it.gender, it.birthDate) })
    }

    @Test
    fun loadMoreWaitsWhileAPageIsLoading() = runBlocking<Unit> {
        val (farm, _) = herd()
        val items = mutableStateOf<List<AnimalDto>>(emptyList())
        val pageIndex = mutableStateOf(1)
        // Each pass sets just one of the two loading flags. With either one set, reaching the end
        // must fetch nothing, leaving the list empty and the page at 1.
        for ((loading, loadingMore) in listOf(true to false, false to true)) {
            coroutineScope {
                LoadMoreCollector(
                    this, mutableStateOf(true), mutableStateOf(loadingMore), mutableStateOf(loading), pageIndex, farm.animalsApi, farm.stableId, 2,
                    mutableStateOf(null), mutableStateOf(StatusFilter.All), mutableStateOf(""), mutableStateOf(AnimalSortBy.AnimalCode),
                    mutableStateOf(false), items, mutableStateOf(0), mutableStateOf(null),
                ).emit(true)
            }
            assertTrue(items.value.isEmpty() && pageIndex.value == 1)
        }
    }

    @Test
    fun censusBucketsByAgeGenderAndRemovalAsOfItsDateSavedAndListed() = runBlocking<Unit> {
        val (farm, _) = herd()
        val api = CensusApi(farm.client)
        // Only non-empty buckets are kept, written as "species:kind:count" so that each whole
        // census fits in one list.
        fun counts(buckets: List<alsarix.admin.ui.CensusBucket>) = buckets.filter { it.count > 0 }.map { "${it.speciesTitle}:${it.kind}:${it.count}" }

        // Today: the ewe has died; the ram (born 2025-10) and the buck (2024) are past six months.
        val today = censusBuckets(api.preview("x", farm.stableId, null, LocalDate.now().toString()))
        assertEquals(listOf("Πρόβατα:MaleOver6m:1", "Αίγες:FemaleOver1y:1", "Αίγες:MaleOver6m:1"), counts(today))
        // Mid 2024: the ewe was alive and over a year, the ram not yet bought, the buck five months old.
        val past = censusBuckets(api.preview("x", farm.stableId, null, "2024-06-01"))
        assertEquals(listOf("Πρόβατα:FemaleOver1y:1", "Αίγες:FemaleOver1y:1", "Αίγες:Rest:1"), counts(past))
        // The five-month-old buck lands in the Rest bucket, which carries `restNote`.
        assertEquals(BucketKind.Rest, past.single { it.count == 1 && it.speciesTitle == "Αίγες" && it.restNote }.kind)
        // One operation only.
        val opB = censusBuckets(api.preview("x", farm.stableId, farm.b.id, "2024-06-01"))
        // Passing operation b limits the preview to the buck.
        assertEquals(listOf("Αίγες:Rest:1"), counts(opB))

        val saved = api.create(farm.stableId, CreateCensusRequest("2024-06-01"), "x")
        // The saved census stores the same counts by species and kind; the total is 1 + 1 + 1 = 3.
        assertEquals(listOf(1, 0, 0, 1, 0, 1, 3), saved.run { listOf(sheepFemaleOver1y, sheepMaleOver6m, sheepRest, goatFemaleOver1y, goatMaleOver6m, goatRest, total) })
        api.create(farm.stableId, CreateCensusRequest("2024-06-01", farm.b.id), "x")
        // The second census, limited to operation b, is left out when only stable-wide censuses
        // are asked for.
        assertEquals(listOf(saved.id), api.list(farm.stableId, stableWideOnly = true).items.map { it.id })
        // Filtering by operation b returns only its census, whose total is 1.
        assertEquals(listOf(1), api.list(farm.stableId, operationId = farm.b.id).items.map { it.total })
    }

    @Test
    fun statusFilterMapsToTheRemovedQuery() {
        // The enum declares Alive, Removed and All in that order. They map to false, true and
        // null, and null sends no removal filter.
        assertEquals(listOf(false, true, null), StatusFilter.entries.map { it.toIsRemoved() })
    }
}
