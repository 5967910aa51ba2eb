package alsarix.admin.ui

import java.math.BigDecimal
import java.math.RoundingMode

/** A number typed with a comma or a point ("25,5", "25.5"); blank or not a number gives null. */
fun parseFlexibleOrNull(text: String): Double? =
    text.trim().replace(',', '.').takeIf { it.isNotEmpty() }?.toDoubleOrNull()

/** A number for a text field: at most six decimals, no trailing zeros ("25", "0.255"). */
fun formatNumberPlain(value: Double): String =
    BigDecimal(value).setScale(6, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()

/** A typed percentage as a fraction ("25,5" → 0.255); blank or not a number gives null. */
fun percentToFraction(text: String): Double? = parseFlexibleOrNull(text)?.let { it / 100.0 }

/** A fraction as a percentage for a text field (0.255 → "25.5"); null gives "". */
fun fractionToPercentString(fraction: Double?): String = fraction?.let { formatNumberPlain(it * 100.0) }.orEmpty()
