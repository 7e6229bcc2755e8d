package com.pelnotix.staff.util

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/** Time parsing and display. */
object Fmt {
    /** Epoch millis of an ISO instant; 0 for a blank or unreadable value. */
    fun parseIso(s: String): Long = try {
        Instant.parse(s.trim()).toEpochMilli()
    } catch (_: Exception) {
        0L
    }

    /** "14:05" for today, "3 Mar" for another day; empty for 0. */
    fun time(ms: Long): String {
        if (ms <= 0) return ""
        val t = Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault())
        val today = t.toLocalDate() == java.time.LocalDate.now()
        return t.format(DateTimeFormatter.ofPattern(if (today) "HH:mm" else "d MMM", Locale.ENGLISH))
    }
}
