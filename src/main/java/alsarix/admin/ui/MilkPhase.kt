package alsarix.admin.ui

// Fases del modo Leche
internal enum class MilkPhase { Setup, Record, Scanning, Entry }
