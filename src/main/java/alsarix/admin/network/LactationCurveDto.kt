package alsarix.admin.network

import kotlinx.serialization.Serializable

/**
 * Кривая лактации коровы.
 *
 * [fitted] показывает, построен ли фит. [a]/[b]/[c] — коэффициенты фитованной
 * кривой; [peakDay]/[peakYield] — её вершина; [persistency] — устойчивость;
 * [totalYield] — суммарный надой по кривой; [rSquared] — качество фита.
 * [points] — измерения, [curve] — точки фитованной кривой.
 */
@Serializable
data class LactationCurveDto(
    val lactationNumber: Int,
    /** Дата отёла, с которого начинается лактация. */
    val parturitionDate: String,
    val fitted: Boolean,
    val a: Double? = null,
    val b: Double? = null,
    val c: Double? = null,
    val peakDay: Double? = null,
    val peakYield: Double? = null,
    val persistency: Double? = null,
    val totalYield: Double? = null,
    val rSquared: Double? = null,
    val usedPoints: Int = 0,
    val lactationDays: Int = 0,
    /** true, если лактацию оборвал следующий отёл. */
    val cappedByNextBirth: Boolean = false,
    val points: List<LactationCurvePointDto> = emptyList(),
    val curve: List<LactationCurveSampleDto> = emptyList(),
)
