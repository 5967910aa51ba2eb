package alsarix.admin.ui

// Whether a mix is shown per head or per group.
internal enum class MixView { PerHead, PerGroup }
