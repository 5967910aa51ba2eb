package alsarix.admin.ui

import java.math.BigDecimal
import java.math.RoundingMode

/** An amount with two decimals and a point, e.g. 12.5 -> "12.50". */
fun formatMoney(value: Double): String = BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString()
