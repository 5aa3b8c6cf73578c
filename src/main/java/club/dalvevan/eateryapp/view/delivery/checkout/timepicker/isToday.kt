/*
 * Tells whether a date falls on the current calendar day by matching year and day of year in the
 * default time zone.
 */
package club.dalvevan.eateryapp.view.delivery.checkout.timepicker

import java.util.Calendar
import java.util.Date

fun Date.isToday(): Boolean {
    val today = Calendar.getInstance()
    val day = Calendar.getInstance().apply { time = this@isToday }
    return today.get(Calendar.YEAR) == day.get(Calendar.YEAR) &&
        today.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)
}
