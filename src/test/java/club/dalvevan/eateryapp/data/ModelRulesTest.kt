/*
 * Exercises the delivery model rules in plain JUnit, with no runner or network. It covers
 * point-in-polygon tests for DeliveryZone and WorkTimeObject.isWorkingAt by weekday and time. It
 * also checks how EstablishmentDeliveryObject combines opening hours, switches, zones and delivery
 * type. Every date comes from at, in the default time zone of one fixed week.
 */
package club.dalvevan.eateryapp.data

import club.dalvevan.eateryapp.models.DeliveryType
import club.dalvevan.eateryapp.models.DeliveryZone
import club.dalvevan.eateryapp.models.EstablishmentDeliveryObject
import club.dalvevan.eateryapp.models.WorkTimeObject
import com.google.android.gms.maps.model.LatLng
import java.util.Calendar
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Test

/** The rules the delivery models hold: zones, working times, availability by delivery type. */
class ModelRulesTest {

    /** 2024-06-03 is a Monday; day 1 = Monday ... 7 = Sunday. */
    private fun at(isoDay: Int, hour: Int, minute: Int = 0): Date =
        Calendar.getInstance().apply { clear(); set(2024, Calendar.JUNE, 2 + isoDay, hour, minute) }.time

    @Test
    fun concaveZoneHoldsOnlyItsInside() {
        // An L: [lng, lat] pairs, the notch at the top right is outside.
        val zone = DeliveryZone(outer = listOf(listOf(0.0, 0.0), listOf(2.0, 0.0), listOf(2.0, 1.0),
            listOf(1.0, 1.0), listOf(1.0, 2.0), listOf(0.0, 2.0)))
        // LatLng takes (lat, lng) while outer holds [lng, lat]: LatLng(0.5, 1.5) is x 1.5, y 0.5
        // in the bottom arm, and LatLng(1.5, 0.5) is x 0.5, y 1.5 in the left arm.
        val inside = listOf(LatLng(0.5, 0.5), LatLng(0.5, 1.5), LatLng(1.5, 0.5)).map { zone.contains(it) }
        // LatLng(1.5, 1.5) falls in the notch; LatLng(0.5, 2.5) lies beyond x 2, and LatLng(-0.5,
        // 0.5) lies below y 0.
        val outside = listOf(LatLng(1.5, 1.5), LatLng(0.5, 2.5), LatLng(-0.5, 0.5)).map { zone.contains(it) }
        assertEquals(listOf(true, true, true, false, false, false), inside + outside)
        // A zone without an outer ring contains no point.
        assertEquals(false, DeliveryZone().contains(LatLng(0.5, 0.5)))
    }

    @Test
    fun workingTimesFollowTheDayAndRunPastMidnight() {
        val monday = WorkTimeObject(1, "10:00", "23:00")
        // The start is inclusive and the end exclusive: 10:00 and 22:59 count, 09:59 and 23:00
        // don't, and neither does Tuesday noon.
        assertEquals(listOf(false, true, true, false, false),
            listOf(at(1, 9, 59), at(1, 10), at(1, 22, 59), at(1, 23), at(2, 12)).map { monday.isWorkingAt(it) })
        val friday = WorkTimeObject(5, "22:00", "02:00")
        // An end before the start runs into the next day: Friday 23:00 and Saturday 01:59 count,
        // Saturday 02:00 doesn't.
        assertEquals(listOf(false, true, true, false),
            listOf(at(5, 21), at(5, 23), at(6, 1, 59), at(6, 2)).map { friday.isWorkingAt(it) })
        val sunday = WorkTimeObject(7, "00:00", "00:00")
        // An equal start and end cover the whole day, Sunday 00:00 through 23:59, without spilling
        // into Monday 00:00 or any other day.
        assertEquals(listOf(true, true, false, false),
            listOf(at(7, 0), at(7, 23, 59), at(1, 0), at(6, 12)).map { sunday.isWorkingAt(it) })
    }

    @Test
    fun availabilityFollowsTheDeliveryType() {
        // Gives the same hours to every weekday, 1 through 7.
        val hours = { from: String, to: String -> (1..7).map { WorkTimeObject(it, from, to) } }
        val square = DeliveryZone(outer = listOf(listOf(0.0, 0.0), listOf(1.0, 0.0), listOf(1.0, 1.0), listOf(0.0, 1.0)))
        val est = { delivery: Boolean, switchedOn: Boolean, opened: Boolean? ->
            EstablishmentDeliveryObject(workTimes = hours("09:00", "21:00"), deliveryTimesList = hours("11:00", "20:00"),
                hasDelivery = delivery, hasPickup = true, isDeliveryAvailable = switchedOn, isOpened = opened,
                deliveryZones = listOf(square))
        }
        val both = est(true, true, true)
        val morning = at(3, 10)
        // Wednesday 10:00 is inside the opening hours 09 to 21 but before the delivery hours 11 to
        // 20, so pickup works and delivery doesn't. A null type is false for the establishment
        // with delivery, but true for the one without delivery and with isOpened null.
        assertEquals(listOf(true, false, false, true),
            listOf(both.isDeliveryWorking(DeliveryType.PICKUP, morning), both.isDeliveryWorking(DeliveryType.DELIVERY, morning),
                both.isDeliveryWorking(null, morning), est(false, false, null).isDeliveryWorking(null, morning)))
        // isOpened false stops pickup even at noon, well inside the hours.
        assertEquals(false, est(true, true, false).isDeliveryWorking(DeliveryType.PICKUP, at(3, 12)))

        val point = LatLng(0.5, 0.5)
        // For a point inside the square, availability needs both hasDelivery and the
        // isDeliveryAvailable switch; either one false makes it false.
        assertEquals(listOf(true, false, false),
            listOf(both, est(true, false, true), est(false, true, true)).map { it.isDeliveryAvailable(point) })
        // Without delivery, only pickup counts as an offered type.
        assertEquals(listOf(false, true),
            listOf(DeliveryType.DELIVERY, DeliveryType.PICKUP).map { est(false, false, true).hasDeliveryType(it) })
    }
}
