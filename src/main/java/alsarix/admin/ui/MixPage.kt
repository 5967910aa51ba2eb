package alsarix.admin.ui

import jalveza.composeapp.generated.resources.Res
import jalveza.composeapp.generated.resources.ration_mix_page_full
import jalveza.composeapp.generated.resources.ration_mix_page_giarmas
import jalveza.composeapp.generated.resources.ration_mix_page_roughage
import org.jetbrains.compose.resources.StringResource

// Pages of the ration mix view, each with its label resource.
internal enum class MixPage(val labelRes: StringResource) {
    /**
     * Entry order is the enum's ordinal and entries order, so reordering changes any list built
     * from entries.
     */
    Full(Res.string.ration_mix_page_full),
    Giarmas(Res.string.ration_mix_page_giarmas),
    Roughage(Res.string.ration_mix_page_roughage),
}
