package app.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The calendar day of [date] in the default time zone, e.g. "2026-12-16"; two dates format alike
 * exactly when they fall on the same day.
 */
fun formatDate(date: Date): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date)
