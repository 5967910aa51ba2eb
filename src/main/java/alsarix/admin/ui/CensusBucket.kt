package alsarix.admin.ui

import alsarix.admin.network.CensusAnimalRefDto

/** A single category bucket inside a per-species breakdown. */
internal data class CensusBucket(
    val kind: BucketKind,
    val speciesTitle: String,
    val label: String,
    val count: Int,
    val refs: List<CensusAnimalRefDto>,
    val restNote: Boolean = false,
)
