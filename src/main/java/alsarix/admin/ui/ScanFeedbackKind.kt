/*
 * Names the kinds of feedback a scan can produce, from tag counts to removals.
 */
package alsarix.admin.ui

internal enum class ScanFeedbackKind {
    FoundManyTags,
    FoundOneTag,
    FoundNoTags,
    Success,
    NotFound,
    AlreadyScanned,
    RemovedSlaughter,
    RemovedDeath,
    RemovedSale,
}
