/*
 * Models the four cases in which a scan result needs resolving. Being a sealed interface, a `when`
 * over it must cover every case, and each variant carries only the data its case needs.
 */
package alsarix.admin.ui

import alsarix.admin.network.AlsaRixAnimalSnapshot

internal sealed interface ScanResolutionDialog {
    data class NewAnimal(val scannedTag: String) : ScanResolutionDialog

    /**
     * Only the tag, id and code are required. The removal details may be null, and alreadyProblem
     * is false unless passed.
     */
    data class RemovedAnimal(
        val scannedTag: String,
        val animalId: String,
        val animalCode: String,
        val species: String?,
        val gender: String?,
        val operationId: String?,
        val removalType: String?,
        val removedAt: String?,
        val alreadyProblem: Boolean = false,
    ) : ScanResolutionDialog

    data class Duplicate(
        val animal: AlsaRixAnimalSnapshot,
        val existingBatch: Int,
    ) : ScanResolutionDialog

    /**
     * Pairs the scanned animal with the species and gender that were expected.
     */
    data class Mismatch(
        val animal: AlsaRixAnimalSnapshot,
        val scannedTag: String,
        val expectedSpecies: ScanSpecies,
        val expectedGender: ScanGender,
    ) : ScanResolutionDialog
}
