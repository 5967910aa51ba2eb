/*
 * Four phases, declared in the order Setup, Record, Scanning, Entry.
 */
package alsarix.admin.ui

internal enum class WeighPhase { Setup, Record, Scanning, Entry }
