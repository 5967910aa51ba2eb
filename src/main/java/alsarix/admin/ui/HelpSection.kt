package alsarix.admin.ui

import org.jetbrains.compose.resources.StringResource

/** Tek bir yardım bölümü: başlık + gövde metni. */
data class HelpSection(val titleRes: StringResource, val bodyRes: StringResource)
