package alsarix.admin.ui

/**
 * Alive and Removed each select one status. All applies no status restriction.
 */
private enum class StatusFilter { Alive, Removed, All }
