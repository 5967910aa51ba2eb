package alsarix.admin.update

/** The release artifact format the app expects on this platform. */
enum class UpdatePlatform(val assetExt: String, val checkable: Boolean) {
    Android(".apk", checkable = true),
    MacOS(".dmg", checkable = true),
    Windows(".msi", checkable = true),
    /**
     * An empty extension matches every asset name, so these entries must stay uncheckable.
     */
    Web("", checkable = false),
    Ios("", checkable = false),
    Unknown("", checkable = false),
}
