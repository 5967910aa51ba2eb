package alsarix.admin.ui

/**
 * Private to this file, so only code here can switch between grid and agenda.
 */
private enum class CalendarViewMode { Grid, Agenda }
