/*
 * Builds a fresh owner's stable for each test and fills an operation's registry through a
 * completed purchase. newFarm signs in as the admin, creates the owner and the stable, and grants
 * the owner's rights. It then makes the client act as the owner before creating two operations, so
 * all later calls run as that owner. Farm keeps that client for its variation and animal APIs.
 */
package alsarix.admin

import alsarix.admin.network.AdminApi
import alsarix.admin.network.AnimalDto
import alsarix.admin.network.AnimalEntryInput
import alsarix.admin.network.AnimalSortBy
import alsarix.admin.network.AnimalsApi
import alsarix.admin.network.ApiClient
import alsarix.admin.network.CreateAdditionRequest
import alsarix.admin.network.CreateOperationRequest
import alsarix.admin.network.CreateStableRequest
import alsarix.admin.network.CreateUserRequest
import alsarix.admin.network.OperationDto
import alsarix.admin.network.OperationsApi
import alsarix.admin.network.VariationApi
import java.util.UUID
import kotlin.test.assertEquals

/** An owner's stable with two operations, the admin acting as the owner. */
class Farm(val client: ApiClient, val stableId: String, val a: OperationDto, val b: OperationDto) {
    val api = VariationApi(client)
    val animalsApi = AnimalsApi(client)

    /** Animals in the registry of operation [op], brought in by a completed purchase. */
    suspend fun animals(op: OperationDto, vararg entries: AnimalEntryInput): List<AnimalDto> {
        // Dated 2024-01-10, like the default acquisitionDate in entry, so entries made with the
        // defaults agree with their addition.
        val v = api.createAddition(stableId, CreateAdditionRequest(op.id, "Purchase", "2024-01-10", "Ελλάδα", "EL99999999", "Πωλητής", transporterName = "Ιδίοις μέσοις"))
        assertEquals(entries.size, api.bulkAddPendingEntries(stableId, v.id, entries.toList()).added)
        // Submit comes before complete, because the variation tests expect completing a pending
        // variation to be refused.
        api.submit(stableId, v.id)
        api.complete(stableId, v.id)
        val codes = entries.map { it.animalCode }.toSet()
        // Keeps only this call's codes, sorted by code. Callers that destructure the result
        // therefore pass their codes in ascending order, as they all do.
        return animalsApi.listByStable(stableId, 1, 1000, null, null, null, AnimalSortBy.AnimalCode, false).items.filter { it.code in codes }
    }
}

suspend fun newFarm(tag: String, canApprove: Boolean = true): Farm {
    val client = TestBackend.signedIn()
    val admin = AdminApi(client)
    // The random characters keep emails apart when one test builds two farms with the same tag.
    val owner = admin.createUser(CreateUserRequest("var.$tag.${UUID.randomUUID().toString().take(4)}@test.local", UsersTest.PASSWORD, "Νίκος", "Βοσκός"))
    val stable = admin.createStableForUser(owner.id, CreateStableRequest("Μεταβολές $tag"))
    admin.setStableOwnerPermissions(stable.id, true, true, true, true, canApproveVariations = canApprove)
    // From here on the client acts as the owner, so the operations below belong to the owner.
    client.session.setActingAs(owner.id)
    val ops = OperationsApi(client)
    // Tests later use these two codes as a handover's destination and as a seller code that is
    // refused.
    val a = ops.createAsActingUser(stable.id, CreateOperationRequest("Γιώργος", "Αλεξίου", "EL10000001"))
    val b = ops.createAsActingUser(stable.id, CreateOperationRequest("Μαρία", "Βλάχου", "EL20000002"))
    return Farm(client, stable.id, a, b)
}

fun entry(
    code: String, species: String = "Sheep", gender: String = "Female", race: String = "sh-chios",
    birthDate: String = "2023-03-01", acquisitionDate: String = "2024-01-10",
) = AnimalEntryInput(
    animalCode = code, species = species, gender = gender, raceId = race, birthDate = birthDate,
    leftEarTagType = "OldEar", leftEarTagSchema = "SchemaA", rightEarTagType = "ElectronicEar",
    originCountry = "Ελλάδα", acquisitionDate = acquisitionDate,
)
