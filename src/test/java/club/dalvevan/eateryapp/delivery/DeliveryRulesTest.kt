/*
 * Checks delivery rules against one activity-scoped DeliveryViewModel per test, with
 * establishments fetched once from the test backend through that view model and kept by id. Each
 * test builds state on the view model in order (current establishment, basket lines, address,
 * delivery type, time, change) and then reads the derived prices, statuses and flags, so later
 * assertions depend on the calls made above them. Addresses are points due north of a fixed origin
 * and times are built relative to today, which keeps zone distances and slot dates exact.
 */
package club.dalvevan.eateryapp.delivery

import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import club.dalvevan.eateryapp.TestBackend
import club.dalvevan.eateryapp.models.AddressObject
import club.dalvevan.eateryapp.models.DeliveryType
import club.dalvevan.eateryapp.models.EstablishmentDeliveryObject
import club.dalvevan.eateryapp.models.ModificationObject
import club.dalvevan.eateryapp.models.ProductData
import club.dalvevan.eateryapp.models.WorkTimeObject
import club.dalvevan.eateryapp.models.WorkingStatusProvider
import club.dalvevan.eateryapp.usecases.InputFilterMinMax
import club.dalvevan.eateryapp.view.activity.MainActivity
import club.dalvevan.eateryapp.view.delivery.checkout.timepicker.isInRange
import club.dalvevan.eateryapp.view.delivery.checkout.timepicker.isToday
import club.dalvevan.eateryapp.view.delivery.checkout.timepicker.reselector.TimeReselector
import club.dalvevan.eateryapp.viewmodel.ChangeValidationStatus.DELIVERY_NOT_WORKING
import club.dalvevan.eateryapp.viewmodel.ChangeValidationStatus.LESS
import club.dalvevan.eateryapp.viewmodel.ChangeValidationStatus.NO_DELIVERY_ADDRESS
import club.dalvevan.eateryapp.viewmodel.ChangeValidationStatus.OK
import club.dalvevan.eateryapp.viewmodel.ChangeValidationStatus.OUT_OF_RADIUS
import club.dalvevan.eateryapp.viewmodel.ChangeValidationStatus.TOO_MUCH
import club.dalvevan.eateryapp.viewmodel.DeliveryViewModel
import com.google.android.gms.maps.model.LatLng
import java.util.Calendar
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The rules the delivery jobs rest on, on the app's shared delivery view model and the backend's establishments. */
@RunWith(RobolectricTestRunner::class)
class DeliveryRulesTest {

    /**
     * JUnit builds a new instance for each test, so each test gets a fresh activity and, through
     * it, a view model with an empty basket.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val vm = ViewModelProvider(activity, activity.viewModelFactory)[DeliveryViewModel::class.java]

    /** Forno Verde (zones of 2 km free and 5 km for 40, points up to 30%) and Sakura Bay (own 10% discount). */
    private val establishments: Map<String, EstablishmentDeliveryObject> by lazy {
        // loadEstablishments reports through a callback, so waitUntil polls until the list is set;
        // the lazy delegate does this once per test instance, on first use.
        var list: List<EstablishmentDeliveryObject>? = null
        vm.loadEstablishments { list = it }
        TestBackend.waitUntil { list != null }
        list!!.associateBy { it.id }
    }
    /**
     * getValue throws if the backend returned no e1, failing the test at its first use.
     */
    private val forno get() = establishments.getValue("e1")

    /** [km] north of Forno Verde. */
    private fun north(km: Double) = AddressObject("", null, 50.447 + km / 110.57, 30.516)

    /**
     * Seconds and milliseconds are zeroed so these dates compare equal with slot dates in
     * assertEquals; at(1, 0, 15) is tomorrow at 00:15:00.000 local time.
     */
    private fun at(daysAhead: Int, hour: Int, minute: Int = 0): Date = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_YEAR, daysAhead)
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, minute)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.time

    /**
     * Products differ only by id and price; every other ProductData field keeps its default.
     */
    private fun product(id: String, price: Double) = ProductData(id, price = price)

    @Test
    fun zoneCheckGivesTheDeliveryPriceOfTheZoneHoldingTheAddress() {
        // At 1 km the address is in the free zone, and at 3.5 km only in the 5 km zone priced 40.
        // At 6 km it is in none, so findDeliveryZone returns null.
        assertEquals(0.0, forno.findDeliveryZone(north(1.0).toLatLng()!!)!!.price, 0.0)
        assertEquals(40.0, forno.findDeliveryZone(north(3.5).toLatLng()!!)!!.price, 0.0)
        assertNull(forno.findDeliveryZone(north(6.0).toLatLng()!!))
        // an establishment that doesn't deliver has no zone anywhere
        assertFalse(establishments.getValue("e7").isDeliveryAvailable(LatLng(46.477, 30.73)))

        // deliveryPrice reads the view model's address and delivery type: the same 3.5 km address
        // costs 40 for delivery and 0 for pickup.
        vm.userAddress = north(3.5)
        assertEquals(40.0, vm.deliveryPrice(forno), 0.0)
        vm.deliveryType = DeliveryType.PICKUP
        assertEquals(0.0, vm.deliveryPrice(forno), 0.0)
    }

    @Test
    fun basketMergesLinesAndSumsModificationsAndQuantities() {
        vm.setCurrentEstab(forno)
        val cheese = ModificationObject("cheese", price = 30.0)
        val pizza = product("pz-margherita", 165.0)
        // The same product with the same modifications merges: 1 + 2 gives one line of 3 at 165 +
        // 30 = 195 each. Without cheese it is a second line, and quantity 0 adds no line.
        vm.addToBasket(pizza, listOf(cheese), 1)
        vm.addToBasket(pizza, listOf(cheese), 2)
        vm.addToBasket(pizza, emptyList(), 1)
        vm.addToBasket(product("dr-water", 30.0), emptyList(), 0)
        assertEquals(listOf(3, 1), vm.basketItems.map { it.quantity })
        // 3 × 195 + 165 = 750, while basket.value.count sums quantities: 3 + 1 = 4.
        assertEquals(3 * 195.0 + 165.0, vm.basketSum, 0.0)
        assertEquals(4, vm.basket.value!!.count)

        // Setting a line's quantity to 0 removes that line, leaving only the plain pizza.
        vm.setQuantity(vm.basketItems[0], 0)
        assertEquals(listOf(165.0), vm.basketItems.map { it.sum })
        // another establishment's product starts the basket anew
        vm.setCurrentEstab(establishments.getValue("e2"))
        vm.addToBasket(product("sr-kappa", 95.0), emptyList(), 2)
        assertEquals(listOf("sr-kappa" to 2), vm.basketItems.map { it.product.id to it.quantity })
    }

    @Test
    fun aFilledBasketKeepsItsDeliveryTypeAndEstablishment() {
        // An empty basket allows pickup. Once a line is in, only the basket's delivery type
        // passes, and compareEstablishment is true for an id other than the basket's
        // establishment.
        assertTrue(vm.checkAvailableDeliveryType(DeliveryType.PICKUP))
        vm.setCurrentEstab(forno)
        vm.addToBasket(product("dr-water", 30.0), emptyList(), 1)
        assertFalse(vm.checkAvailableDeliveryType(DeliveryType.PICKUP))
        assertTrue(vm.checkAvailableDeliveryType(DeliveryType.DELIVERY))
        assertTrue(vm.compareEstablishment("e2") && !vm.compareEstablishment("e1"))
        // Clearing empties the basket, so pickup is allowed again and no id counts as different.
        vm.onClearClicked()
        assertTrue(vm.checkAvailableDeliveryType(DeliveryType.PICKUP) && !vm.compareEstablishment("e2"))
    }

    @Test
    fun timeSlotsFollowTheOffsetTheStepAndTheWorkingHours() {
        val week = (1..7).map { WorkTimeObject(it, "10:00", "22:00") }
        // Now 21:00 plus a 20 minute offset is 21:20, which rounds up to the 15 minute step at
        // 21:30. 22:00 is closing and is not offered, so the third slot is tomorrow's opening at
        // 10:00.
        val evening = TimeReselector(week, 20, at(0, 21))
        assertEquals(listOf(at(0, 21, 30), at(0, 21, 45), at(1, 10)), evening.slots.take(3))
        assertTrue(evening.minDate.isToday() && !evening.slots[2].isToday())

        // a slot past midnight belongs to the day it starts on
        val today = WorkingStatusProvider.isoDayOfWeek(Calendar.getInstance())
        val slot = listOf(WorkTimeObject(today, "20:00", "02:00"))
        // With no offset, 23:50 rounds up to 00:00 tomorrow, and slots go on in 15 minute steps
        // inside tonight's hours.
        val night = TimeReselector(slot, 0, at(0, 23, 50))
        assertEquals((0 until 8).map { at(1, 0, 15 * it) }, night.slots.take(8))
        // The end is exclusive: 01:59 lies within 20:00 to 02:00, but 02:00 does not.
        assertTrue(at(1, 1, 59).isInRange(slot) && !at(1, 2).isInRange(slot))

        // No working times give no slots, while minDate is still now plus the 30 minute offset,
        // 12:30.
        val closed = TimeReselector(emptyList(), 30, at(0, 12))
        assertEquals(listOf<Date>() to at(0, 12, 30), closed.slots to closed.minDate)
        assertFalse(at(0, 12).isInRange(null))
    }

    @Test
    fun bonusFieldKeepsWithinItsBounds() {
        var capped = 0
        // The callback counts entries refused for leaving the range 0 to 50.
        val field = EditText(activity).apply { filters = arrayOf(InputFilterMinMax(0, 50) { capped++ }) }
        field.setText("30")
        // A non-digit is refused without calling the callback.
        field.text.append("x")
        assertEquals(0, capped)
        // Appending 5 would make 305, above 50, so the text stays 30 and the callback fires;
        // waitUntil allows for it running later.
        field.text.append("5")
        assertEquals("30", field.text.toString())
        TestBackend.waitUntil { capped == 1 }
        // Emptying the field is accepted even though empty is no number in range.
        field.setText("")
        assertEquals("", field.text.toString())
    }

    @Test
    fun changeMustCoverTheTotalWithinWhatACourierCarries() {
        vm.setCurrentEstab(forno)
        vm.addToBasket(product("pz-x", 100.0), emptyList(), 2)
        vm.deliveryTime = at(1, 14)
        // Two items at 100 make 200. With no address, validate reports that first; a 6 km address,
        // outside every zone, gives OUT_OF_RADIUS.
        assertEquals(NO_DELIVERY_ADDRESS, vm.validate(forno))
        vm.userAddress = north(6.0)
        assertEquals(OUT_OF_RADIUS, vm.validate(forno))
        vm.userAddress = north(3.5)
        // At 3.5 km delivery adds 40, so the total is 240. No change is OK, 239 is LESS, and 240
        // and 5240 are OK. 5241, more than 5000 above the total, is TOO_MUCH.
        val statuses = listOf(null, 239.0, 240.0, 5240.0, 5241.0).map { vm.change = it; vm.validate(forno) }
        assertEquals(listOf(OK, LESS, OK, OK, TOO_MUCH), statuses)
        // 03:00 tomorrow falls outside the establishment's working hours.
        vm.deliveryTime = at(1, 3)
        assertEquals(DELIVERY_NOT_WORKING, vm.validate(forno))

        // Sakura Bay's own discount comes off the sum
        vm.deliveryType = DeliveryType.PICKUP
        // Pickup adds no delivery price, so the 200 basket less the 10% discount gives 180.
        assertEquals(180.0, vm.totalSum(establishments.getValue("e2")), 0.0)
    }

    companion object {
        /**
         * Reads TestBackend.server before any test in the class, so whatever its first access sets
         * up is done before activities are built.
         */
        @BeforeClass @JvmStatic
        fun startBackend() { TestBackend.server }
    }
}
