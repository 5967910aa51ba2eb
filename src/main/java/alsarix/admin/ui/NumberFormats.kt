package alsarix.admin.ui

import java.math.BigDecimal
import java.math.RoundingMode

/** An amount with two decimals and a point, e.g. 12.5 -> "12.50". */
fun formatMoney(value: Double): String = BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString()

/** A number with no trailing zeros, at most four decimals, e.g. 12.0 -> "12", 0.255 -> "0.255". */
fun formatNumberPlain(value: Double): String =
    BigDecimal.valueOf(value).setScale(4, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString().let { if (it == "-0") "0" else it }

/** A percentage as typed ("25,5" or "25.5") as a fraction (0.255); blank or unreadable text is null. */
fun percentToFraction(text: String): Double? = text.parseFlexibleOrNull()?.div(100)

/** A fraction (0.255) as the percentage text the fields show ("25.5"); null is blank. */
fun fractionToPercentString(fraction: Double?): String = fraction?.let { formatNumberPlain(it * 100) }.orEmpty()
