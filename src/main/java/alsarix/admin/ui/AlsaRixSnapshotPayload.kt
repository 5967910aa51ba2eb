/*
 * Bundles two JSON strings into one immutable data-class value, compared field by field.
 */
package alsarix.admin.ui

internal data class AlsaRixSnapshotPayload(
  val scannedJson: String,
  val problemsJson: String,
)
