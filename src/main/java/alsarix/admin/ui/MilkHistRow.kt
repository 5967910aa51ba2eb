/*
 * Closed set of three row kinds: a keyed, titled header, a lactation curve with an optional
 * prevPersistency, and one milk test.
 */
package alsarix.admin.ui

import alsarix.admin.network.AnimalMilkTestHistoryDto
import alsarix.admin.network.LactationCurveDto

internal sealed interface MilkHistRow {
    data class Header(val key: String, val title: String) : MilkHistRow
    data class Curve(val curve: LactationCurveDto, val prevPersistency: Double?) : MilkHistRow
    data class Test(val t: AnimalMilkTestHistoryDto) : MilkHistRow
}
