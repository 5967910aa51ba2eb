package alsarix.admin.ui

// Fases del modo Leche
private enum class MilkPhase { Setup, Record, Scanning, Entry }
