/*
 * Builds the whole list once, at construction. The walk starts at now plus the offset, rounded up
 * to the step, and keeps each step the schedule accepts until DAYS days have passed. minDate only
 * reads that list.
 */
package club.dalvevan.eateryapp.view.delivery.checkout.timepicker.reselector

import club.dalvevan.eateryapp.models.WorkSchedule
import club.dalvevan.eateryapp.models.WorkingStatusProvider
import java.util.Calendar
import java.util.Date

/**
 * The times an order can be delivered or picked up at: on a step of STEP_MINUTES, no earlier than
 * offsetMinutes from now, within the working slots, over the next DAYS days.
 */
class TimeReselector(
    times: List<WorkingStatusProvider>,
    offsetMinutes: Int,
    now: Date = Date()
) {
    private val schedule = WorkSchedule(times)

    /** Every possible time, earliest first. */
    val slots: List<Date> = Calendar.getInstance().run {
        time = now
        add(Calendar.MINUTE, offsetMinutes)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        // round up to the step
        val extra = get(Calendar.MINUTE) % STEP_MINUTES
        // For example, 10:07 plus a 30-minute offset is 10:37; 37 % 15 leaves 7, so 8 minutes are
        // added to reach 10:45.
        if (extra != 0) add(Calendar.MINUTE, STEP_MINUTES - extra)
        // The end is exclusive and is counted from the rounded start.
        val end = timeInMillis + DAYS * 24 * 60 * 60 * 1000L
        val result = mutableListOf<Date>()
        while (timeInMillis < end) {
            // Calendar.getTime returns a new Date on each call, so the list holds distinct
            // objects.
            if (schedule.isWithinRange(time)) result.add(time)
            add(Calendar.MINUTE, STEP_MINUTES)
        }
        result
    }

    /** The earliest possible time; now plus the offset when no slot is open at all. */
    val minDate: Date = slots.firstOrNull() ?: Date(now.time + offsetMinutes * 60_000L)

    companion object {
        const val STEP_MINUTES = 15
        const val DAYS = 7
    }
}
