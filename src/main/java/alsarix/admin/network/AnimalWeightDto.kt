/*
 * A serializable animal weighing record, tied to an animal by id and to a position number.
 */
package alsarix.admin.network

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be missing from decoded input: the names and notes become null and
 * scanPosition becomes 0.
 */
@Serializable
data class AnimalWeightDto(
    val id: String,
    val animalId: String,
    val animalCode: String? = null,
    val animalName: String? = null,
    val positionNumber: Int,
    val scanPosition: Int = 0,
    val date: String,
    val weightKg: Double,
    val notes: String? = null
)
