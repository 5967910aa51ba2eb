/*
 * Holds one animal together with the left and right tag replacements offered as a pair.
 */
package alsarix.admin.ui

import alsarix.admin.network.AvailableTagReplacementDto

data class PairCandidate(
    val animalId: String,
    val animalCode: String?,
    val ownerLabel: String?,
    val left: AvailableTagReplacementDto,
    val right: AvailableTagReplacementDto
)
