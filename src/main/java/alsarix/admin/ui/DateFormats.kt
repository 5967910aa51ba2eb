package alsarix.admin.ui

import java.time.Instant
import kotlin.jvm.JvmName
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

private val displayFormat = DateTimeFormatter.ofPattern("dd/MM/yyyy")

/** The day of an ISO date ("2024-03-05", or a date-time starting so) as UTC midnight millis, as the date pickers hold it; else null. */
fun isoToMillis(iso: String): Long? =
    runCatching { LocalDate.parse(iso.trim().take(10)).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli() }.getOrNull()

/** A date picker's UTC millis as an ISO date ("2024-03-05"). */
fun millisToIso(millis: Long): String = Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate().toString()

/** An ISO date as the app shows it ("05/03/2024"); text that isn't one is shown as it is. */
fun formatDisplayDate(iso: String): String =
    runCatching { LocalDate.parse(iso.trim().take(10)).format(displayFormat) }.getOrElse { iso }

@JvmName("formatDisplayDateOf")
fun String.formatDisplayDate(): String = formatDisplayDate(this)
