/*
 * Decides whether a week-day slot covers a moment. isWorkingAt turns the date into an ISO week day
 * and a minute of the day and compares them with the slot's bounds. WorkSchedule asks each of its
 * slots in turn.
 */
package club.dalvevan.eateryapp.models

import java.util.Calendar
import java.util.Date

/**
 * One working (or delivery) slot of a week day. dayOfWeek counts from 1 = Monday to 7 = Sunday;
 * from and to are "HH:mm". A slot whose end is not after its start runs past midnight into the
 * next day, so "00:00"-"00:00" is the whole day.
 */
interface WorkingStatusProvider {
    val dayOfWeek: Int
    val from: String
    val to: String

    fun isWorkingAt(date: Date): Boolean {
        val calendar = Calendar.getInstance().apply { time = date }
        val day = isoDayOfWeek(calendar)
        val minute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
        val start = minutesOf(from)
        val end = minutesOf(to)
        // Same-day slot: Tuesday "09:00"-"18:00" covers minutes 540 to 1079 of Tuesday, and 18:00
        // itself is outside.
        if (end > start) return day == dayOfWeek && minute >= start && minute < end
        // Overnight slot: Friday "22:00"-"02:00" covers Friday from minute 1320 and Saturday
        // before minute 120; dayOfWeek % 7 + 1 wraps Sunday 7 round to Monday 1.
        return (day == dayOfWeek && minute >= start) || (day == dayOfWeek % 7 + 1 && minute < end)
    }

    companion object {
        /** "09:30" gives 570. */
        fun minutesOf(time: String): Int =
            time.split(':').let { it[0].trim().toInt() * 60 + (it.getOrNull(1)?.trim()?.toInt() ?: 0) }

        /**
         * Calendar counts Sunday as 1: Sunday gives (1+5)%7+1 = 7 and Monday gives (2+5)%7+1 = 1.
         */
        fun isoDayOfWeek(calendar: Calendar): Int = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1
    }
}

class WorkTimeObject(
    override val dayOfWeek: Int = 1,
    override val from: String = "00:00",
    override val to: String = "00:00"
) : WorkingStatusProvider, java.io.Serializable

/** A week of slots; isWithinRange tells whether one of them covers the date. */
class WorkSchedule(val times: List<WorkingStatusProvider>) {
    fun isWithinRange(date: Date) = times.any { it.isWorkingAt(date) }
}
