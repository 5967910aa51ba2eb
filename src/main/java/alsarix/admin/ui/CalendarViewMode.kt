package alsarix.admin.ui

/**
 * The calendar tab's two views: the month grid and the agenda list.
 */
internal enum class CalendarViewMode { Grid, Agenda }
