package alsarix.admin.ui

/**
 * Alive and Removed each select one status. All applies no status restriction.
 */
internal enum class StatusFilter { Alive, Removed, All }

/** The isRemoved query of the filter: Alive -> false, Removed -> true, All -> no filter. */
internal fun StatusFilter.toIsRemoved(): Boolean? = when (this) {
    StatusFilter.Alive -> false
    StatusFilter.Removed -> true
    StatusFilter.All -> null
}
