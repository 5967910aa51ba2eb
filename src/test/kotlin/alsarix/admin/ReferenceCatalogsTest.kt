/*
 * Drives the admin's reference catalogs through the same action functions their screens call,
 * against a signed-in test backend. Each action gets a create, edit or delete flag in a
 * `mutableStateOf`, plus a reload counter. A success shows the given message, clears that flag and
 * bumps the counter; a refusal shows the backend's reason and leaves the counter alone.
 * `feedFormProblem` and `withdrawalDaysProblem` are the client-side checks that run before
 * anything is sent, and they are tested directly. Names carry a random tag so that catalog
 * searches see only this run's rows.
 */
package alsarix.admin

import androidx.compose.runtime.mutableStateOf
import alsarix.admin.network.AdminReferenceApi
import alsarix.admin.network.FeedAdminDto
import alsarix.admin.network.FeedCategoryUpsertRequest
import alsarix.admin.network.FeedSubcategoryAdminDto
import alsarix.admin.network.FeedSubcategoryUpsertRequest
import alsarix.admin.network.FeedUpsertRequest
import alsarix.admin.network.MedicineAdminDto
import alsarix.admin.network.MedicineUpsertRequest
import alsarix.admin.network.MyFeedsApi
import alsarix.admin.network.ReferenceCatalogApi
import alsarix.admin.network.TransporterAdminDto
import alsarix.admin.network.TransporterUpsertRequest
import alsarix.admin.ui.FeedEnergyLabel
import alsarix.admin.ui.createFeedCategoryAction
import alsarix.admin.ui.deleteMedicineAction
import alsarix.admin.ui.deleteTransporter
import alsarix.admin.ui.feedFormProblem
import alsarix.admin.ui.feedPercentLabels
import alsarix.admin.ui.runCreateFeed
import alsarix.admin.ui.runDeleteFeed
import alsarix.admin.ui.runTaxonomyCreateSubcategory
import alsarix.admin.ui.runTaxonomyDeleteSubcategory
import alsarix.admin.ui.runTaxonomyUpdateSubcategory
import alsarix.admin.ui.runUpdateFeed
import alsarix.admin.ui.saveMedicineAction
import alsarix.admin.ui.saveTransporterAction
import alsarix.admin.ui.withdrawalDaysProblem
import java.util.UUID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking

/** The admin's reference catalogs (feeds, subcategories, medicines, transporters), through the actions their screens call. */
class ReferenceCatalogsTest {
    /**
     * The random tag isolates rows in shared catalogs, since every search and single-row assertion
     * below filters on it.
     */
    private val tag = UUID.randomUUID().toString().take(8)

    /** The form's number fields with [values] by label, the rest blank. */
    private fun numbers(vararg values: Pair<String, String>) =
        (feedPercentLabels + FeedEnergyLabel).map { label -> label to (values.toMap()[label] ?: "") }

    /**
     * The `reloadKey` counter takes one bump per successful create, update and delete, ending at
     * 3.
     */
    @Test
    fun adminCreatesEditsAndDeletesACatalogFeed() = runBlocking<Unit> {
        val api = AdminReferenceApi(TestBackend.signedIn())
        val showCreate = mutableStateOf(true)
        val editing = mutableStateOf<FeedAdminDto?>(null)
        val toDelete = mutableStateOf<FeedAdminDto?>(null)
        val reloadKey = mutableStateOf(0)

        // The form refuses a dry matter over 100% before anything is sent.
        assertEquals(
            "Το πεδίο «Ξηρή ουσία (%)» πρέπει να είναι από 0 έως 100.",
            feedFormProblem("Τριφύλλι $tag", numbers("Ξηρή ουσία (%)" to "880")),
        )
        // Decimal commas such as "17,5" and "0,8" pass the form check.
        val typed = numbers("Ξηρή ουσία (%)" to "88", "Ολική αζωτούχος (%)" to "17,5", FeedEnergyLabel to "0,8")
        assertNull(feedFormProblem("Τριφύλλι $tag", typed))
        // The percentages are sent as typed, while the energy field's 0,8 goes through `nmlToMcal`
        // before it is stored in `nmlMcalPerLb`.
        val request = FeedUpsertRequest("Τριφύλλι $tag", dmLbPerTon = 88.0, cpPct = 17.5, nmlMcalPerLb = nmlToMcal(0.8))
        assertEquals(listOf("created"), snackbars { runCreateFeed(api, request, it, "created", showCreate, reloadKey, "unknown") })
        assertEquals(false, showCreate.value)
        // A lower-case, unaccented search for "τριφυλλι" still finds "Τριφύλλι".
        val created = api.listFeeds(1, 10, "τριφυλλι $tag").items.single()
        assertEquals(listOf(88.0, 17.5), listOf(created.dmLbPerTon, created.cpPct))

        editing.value = created
        val edit = request.copy(name = "Μηδική $tag", cpPct = 18.0)
        // On success the update clears `editing`, which is what closes the edit form.
        assertEquals(listOf("updated"), snackbars { runUpdateFeed(api, created, edit, it, "updated", editing, reloadKey, "unknown") })
        assertNull(editing.value)
        // The rename shows, since the search by tag alone returns the feed under its new name.
        assertEquals(listOf("Μηδική $tag" to 18.0), api.listFeeds(1, 10, tag).items.map { it.name to it.cpPct })

        toDelete.value = created
        assertEquals(listOf("deleted"), snackbars { runDeleteFeed(api, created, it, "deleted", toDelete, reloadKey, "unknown") })
        assertNull(toDelete.value)
        assertEquals(3, reloadKey.value)
        // After the delete, the tag search returns nothing.
        assertTrue(api.listFeeds(1, 10, tag).items.isEmpty())
    }

    @Test
    fun adminPagesAndSearchesTheCatalog() = runBlocking<Unit> {
        val client = TestBackend.signedIn()
        val api = AdminReferenceApi(client)
        // These feeds are created straight through the API, so no dialog or reload state is
        // involved.
        listOf("Κριθάρι", "Καλαμπόκι", "Σόγια", "Βρώμη", "Άχυρο").forEach { api.createFeed(FeedUpsertRequest("$it $tag")) }

        // Five matches in pages of two give pages of 2, 2 and 1 items, and every page reports the
        // full `totalCount` of 5.
        val pages = (1..3).map { api.listFeeds(it, 2, tag) }
        assertEquals(listOf(5, 5, 5), pages.map { it.totalCount })
        // Άχυρο sorts first despite its accented capital, so ordering ignores accents.
        assertEquals(
            listOf("Άχυρο", "Βρώμη", "Καλαμπόκι", "Κριθάρι", "Σόγια").map { "$it $tag" },
            pages.flatMap { p -> p.items.map { it.name } },
            "by name, accents ignored, in pages of 2",
        )
        // An all-capitals search without accents matches too.
        assertEquals(listOf("Κριθάρι $tag"), api.listFeeds(1, 10, "ΚΡΙΘΑΡΙ $tag").items.map { it.name })
        // The stables' picker searches the same catalog.
        assertEquals(listOf("Σόγια $tag"), MyFeedsApi(client).catalogSearch(1, 10, "σογια $tag").items.map { it.name })
    }

    @Test
    fun adminCreatesEditsAndDeletesASubcategory() = runBlocking<Unit> {
        val api = AdminReferenceApi(TestBackend.signedIn())
        val reloadKey = mutableStateOf(0)
        val showCreateCategory = mutableStateOf(true)
        val activeCategoryId = mutableStateOf<String?>(null)
        // Creating a category also makes it the active one; the `true` marks it as roughage.
        snackbars { createFeedCategoryAction(api, FeedCategoryUpsertRequest("Χονδροειδείς $tag", true), it, showCreateCategory, activeCategoryId, reloadKey, "unknown") }
        val category = api.listFeedCategories().single { it.name == "Χονδροειδείς $tag" }
        assertEquals(category.id, activeCategoryId.value)
        assertTrue(category.isRoughage)

        val showCreate = mutableStateOf(true)
        assertEquals(listOf("created"), snackbars {
            runTaxonomyCreateSubcategory(api, FeedSubcategoryUpsertRequest("Σανά $tag", category.id), it, "created", showCreate, reloadKey, "unknown")
        })
        assertEquals(false, showCreate.value)
        val sub = api.listFeedSubcategories().single { it.name == "Σανά $tag" }
        assertEquals("Χονδροειδείς $tag", sub.categoryName)

        val editing = mutableStateOf<FeedSubcategoryAdminDto?>(sub)
        assertEquals(listOf("updated"), snackbars {
            // Sending a null category detaches the subcategory, so both its `categoryId` and
            // `categoryName` come back null.
            runTaxonomyUpdateSubcategory(api, sub, FeedSubcategoryUpsertRequest("Ενσιρώματα $tag", null), it, "updated", editing, reloadKey, "unknown")
        })
        assertNull(editing.value)
        assertEquals(null to null, api.listFeedSubcategories().single { it.id == sub.id }.let { it.categoryId to it.categoryName })

        val deleting = mutableStateOf<FeedSubcategoryAdminDto?>(sub)
        assertEquals(listOf("deleted"), snackbars { runTaxonomyDeleteSubcategory(api, sub, it, "deleted", deleting, reloadKey, "unknown") })
        assertNull(deleting.value)
        assertTrue(api.listFeedSubcategories().none { it.id == sub.id })
        // The category create and the subcategory create, update and delete each bump once, for 4.
        assertEquals(4, reloadKey.value)
    }

    @Test
    fun adminCreatesEditsAndDeletesAMedicine() = runBlocking<Unit> {
        val api = AdminReferenceApi(TestBackend.signedIn())
        val showCreate = mutableStateOf(true)
        val editing = mutableStateOf<MedicineAdminDto?>(null)
        val reloadKey = mutableStateOf(0)
        // With no existing medicine (`null`), `saveMedicineAction` creates one; passing an
        // existing one updates it. The numbers are meat and milk withdrawal days.
        snackbars { saveMedicineAction(api, null, MedicineUpsertRequest("Οξυτετρακυκλίνη $tag", 28, 7), it, "saved", showCreate, editing, reloadKey, "unknown") }
        val created = api.listMedicines(1, 10, tag).items.single()
        assertEquals(28 to 7, created.meatWithdrawalDays to created.milkWithdrawalDays)

        editing.value = created
        // Sending null milk days clears the earlier 7.
        snackbars { saveMedicineAction(api, created, MedicineUpsertRequest("Οξυτετρακυκλίνη LA $tag", 35, null), it, "saved", showCreate, editing, reloadKey, "unknown") }
        assertNull(editing.value)
        val edited = api.listMedicines(1, 10, tag).items.single()
        // The values are compared as strings, so the cleared milk days show up as "null".
        assertEquals(listOf("Οξυτετρακυκλίνη LA $tag", "35", "null"), listOf(edited.name, "${edited.meatWithdrawalDays}", "${edited.milkWithdrawalDays}"))

        val toDelete = mutableStateOf<MedicineAdminDto?>(created)
        assertEquals(listOf("deleted"), snackbars { deleteMedicineAction(api, created, it, "deleted", toDelete, reloadKey, "unknown") })
        assertTrue(api.listMedicines(1, 10, tag).items.isEmpty())
        // Create, update and delete give 3 bumps.
        assertEquals(3, reloadKey.value)
    }

    @Test
    fun adminCreatesEditsAndDeletesATransporterThatTheLookupLists() = runBlocking<Unit> {
        val client = TestBackend.signedIn()
        val api = AdminReferenceApi(client)
        val showCreate = mutableStateOf(true)
        val editing = mutableStateOf<TransporterAdminDto?>(null)
        val reloadKey = mutableStateOf(0)
        // Like medicines, a null current value means create.
        snackbars { saveTransporterAction(api, null, TransporterUpsertRequest("Μεταφορική $tag", "MT-$tag"), it, "saved", showCreate, editing, reloadKey, "unknown") }
        val created = api.listTransporters(1, 10, tag).items.single()

        editing.value = created
        snackbars {
            saveTransporterAction(api, created, TransporterUpsertRequest("Μεταφορική $tag ΑΕ", "MT-$tag", "ΙΚΒ1234"), it, "saved", showCreate, editing, reloadKey, "unknown")
        }
        // The reference lookup, a separate API from the admin one, reflects the edit, including
        // the vehicle licence that was added.
        val listed = ReferenceCatalogApi(client).transporters().single { it.id == created.id }
        assertEquals(listOf("Μεταφορική $tag ΑΕ", "MT-$tag", "ΙΚΒ1234"), listOf(listed.name, listed.transporterCode, listed.vehicleLicense))

        val toDelete = mutableStateOf<TransporterAdminDto?>(created)
        assertEquals(listOf("deleted"), snackbars { deleteTransporter(api, created, it, "deleted", toDelete, reloadKey, "unknown") })
        // After the delete, the lookup no longer lists the transporter.
        assertTrue(ReferenceCatalogApi(client).transporters().none { it.id == created.id })
    }

    @Test
    fun refusedCatalogChangesLeaveTheFormOpenWithTheReason() = runBlocking<Unit> {
        val client = TestBackend.signedIn()
        val api = AdminReferenceApi(client)
        val reloadKey = mutableStateOf(0)

        // A second feed of the same name, and a typo the form catches.
        api.createFeed(FeedUpsertRequest("Πίτυρα $tag"))
        val showCreate = mutableStateOf(true)
        // The same name in lower case is refused, so feed names are unique regardless of case.
        val shown = snackbars { runCreateFeed(api, FeedUpsertRequest("πίτυρα $tag"), it, "created", showCreate, reloadKey, "unknown") }
        assertTrue("ήδη" in shown.single())
        // The refusal keeps the create dialog open.
        assertTrue(showCreate.value)
        // A stray letter after the number makes it invalid.
        assertEquals("Μη έγκυρος αριθμός στο πεδίο «Ασβέστιο (%)».", feedFormProblem("Πίτυρα", numbers("Ασβέστιο (%)" to "0,8x")))
        // A name of only spaces counts as empty.
        assertEquals("Το όνομα είναι υποχρεωτικό.", feedFormProblem(" ", numbers()))

        // A subcategory a feed uses stays; the confirmation closes after the reason shows.
        val sub = api.createFeedSubcategory(FeedSubcategoryUpsertRequest("Άλευρα $tag"))
        api.createFeed(FeedUpsertRequest("Σογιάλευρο $tag", subcategoryId = sub.id))
        val deleting = mutableStateOf<FeedSubcategoryAdminDto?>(sub)
        // The subcategory is still used by the feed, so the delete is refused with that reason.
        assertTrue("χρησιμοποιείται" in snackbars { runTaxonomyDeleteSubcategory(api, sub, it, "deleted", deleting, reloadKey, "unknown") }.single())
        // Even when refused, the delete confirmation is cleared.
        assertNull(deleting.value)
        // The refused subcategory is still in the list.
        assertTrue(api.listFeedSubcategories().any { it.id == sub.id })

        // Two transporters can't share a licence code; withdrawal days must be whole and not negative.
        api.createTransporter(TransporterUpsertRequest("Α $tag", "LC-$tag"))
        val showTransporter = mutableStateOf(true)
        val refused = snackbars {
            // "lc-" against the stored "LC-" is refused, so licence codes clash regardless of
            // case.
            saveTransporterAction(api, null, TransporterUpsertRequest("Β $tag", "lc-$tag"), it, "saved", showTransporter, mutableStateOf(null), reloadKey, "unknown")
        }
        // Either spelling of the code may appear in the message, so both are accepted.
        assertTrue("LC-$tag" in refused.single() || "lc-$tag" in refused.single())
        assertTrue(showTransporter.value)
        // Blank days are allowed, while negative or fractional days produce a problem text.
        assertEquals(null, withdrawalDaysProblem("Αναμονή κρέατος", ""))
        assertTrue(withdrawalDaysProblem("Αναμονή κρέατος", "-3") != null)
        assertTrue(withdrawalDaysProblem("Αναμονή κρέατος", "2,5") != null)
        // None of the refusals above, not even the subcategory delete that closed its
        // confirmation, bumped the counter.
        assertEquals(0, reloadKey.value, "nothing refused reloads a list")
    }
}
