package alsarix.admin.ui

/**
 * Phases of a weigh session; declaration order gives each ordinal.
 */
private enum class WeighPhase { Setup, Record, Scanning, Entry }
