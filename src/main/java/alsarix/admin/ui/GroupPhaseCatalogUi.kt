package alsarix.admin.ui

/**
 * Which phases each group type may use, and the default length of each phase.
 */
object GroupPhaseCatalogUi {

    /** Phases allowed for each group type, ordered as the workflow progresses. */
    val allowedPhases: Map<GroupTypeUi, List<GroupPhaseUi>> = mapOf(
        GroupTypeUi.ProductiveMothers to listOf(
            GroupPhaseUi.MothersMating,
            GroupPhaseUi.MothersPregnancy,
            GroupPhaseUi.MothersLactation,
            GroupPhaseUi.MothersDry,
        ),
        GroupTypeUi.BreedingMales to listOf(
            GroupPhaseUi.RamsRest,
            GroupPhaseUi.RamsMatingPrep,
            GroupPhaseUi.RamsActiveMating,
        ),
        GroupTypeUi.Fattening to listOf(
            GroupPhaseUi.LambsWeaning,
            GroupPhaseUi.LambsFattening,
            GroupPhaseUi.LambsReadyForSlaughter,
        ),
        GroupTypeUi.LambsKids to listOf(
            GroupPhaseUi.ReplacementGrowth,
            GroupPhaseUi.ReplacementFirstMating,
            GroupPhaseUi.ReplacementIntegration,
        ),
        // Non-productive groups have no phases.
        GroupTypeUi.NonProductive to emptyList(),
    )

    /** Default duration (in days) of each phase. */
    val defaultDurationDays: Map<GroupPhaseUi, Int> = mapOf(
        // Productive mothers
        GroupPhaseUi.MothersMating to 42,         // ~1.5 months
        GroupPhaseUi.MothersPregnancy to 150,     // ~5 months
        GroupPhaseUi.MothersLactation to 210,     // ~7 months
        GroupPhaseUi.MothersDry to 60,            // ~2 months
        // Breeding males
        GroupPhaseUi.RamsRest to 200,
        GroupPhaseUi.RamsMatingPrep to 30,        // ~1 month
        GroupPhaseUi.RamsActiveMating to 45,      // ~1.5 months
        // Lambs
        GroupPhaseUi.LambsWeaning to 30,
        GroupPhaseUi.LambsFattening to 75,        // ~2.5 months
        GroupPhaseUi.LambsReadyForSlaughter to 0,
        // Replacements — growth, then mating, then integration
        GroupPhaseUi.ReplacementGrowth to 240,    // ~8 months
        GroupPhaseUi.ReplacementFirstMating to 42,
        GroupPhaseUi.ReplacementIntegration to 0,
    )

    /**
     * A null or blank type returns an empty list before any lookup, so no phases are offered for a
     * group without a type.
     */
    fun allowedFor(groupTypeServerName: String?): List<GroupPhaseUi> {
        if (groupTypeServerName.isNullOrBlank()) return emptyList()
        // The type is resolved by GroupTypeUi.fromServer. Whatever it returns for an unknown name
        // decides which phase list is used.
        val type = GroupTypeUi.fromServer(groupTypeServerName)
        // A type with no entry in allowedPhases gets an empty list, the same result as
        // NonProductive.
        return allowedPhases[type] ?: emptyList()
    }

    /**
     * A phase missing from defaultDurationDays yields 0. That is indistinguishable from the phases
     * deliberately set to 0, such as LambsReadyForSlaughter.
     */
    fun defaultDuration(phase: GroupPhaseUi): Int = defaultDurationDays[phase] ?: 0
}
