package alsarix.admin.ui

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset

/** Today's date as yyyy-MM-dd, in the local time zone. */
fun today(): String = LocalDate.now().toString()

/** Midnight UTC of a yyyy-MM-dd date (a longer timestamp is cut to its date), or null if it isn't one. */
fun isoToMillis(iso: String): Long? =
    runCatching { LocalDate.parse(iso.take(10)).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli() }.getOrNull()

/** The UTC date of [millis] as yyyy-MM-dd (what the Material date pickers hand back). */
fun millisToIso(millis: Long): String = Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate().toString()

/** A yyyy-MM-dd date (or a timestamp starting with one) as dd/MM/yyyy; "—" when null or blank; other text unchanged. */
fun String?.formatDisplayDate(): String {
    if (isNullOrBlank()) return "—"
    val date = runCatching { LocalDate.parse(take(10)) }.getOrNull() ?: return this
    return "%02d/%02d/%04d".format(date.dayOfMonth, date.monthValue, date.year)
}

/** [String.formatDisplayDate] for callers that pass the date. */
@JvmName("formatDisplayDateOf")
fun formatDisplayDate(iso: String?): String = iso.formatDisplayDate()
