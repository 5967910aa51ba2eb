package alsarix.admin.ui

// An animal to order for, and whether both ears are required.
internal data class OrderTarget(
    val animalId: String,
    val requireBothEars: Boolean,
)
