/*
 * Exercises order history, order details, repeating a finished delivery and rating deliveries from
 * push extras, with MainActivity run by Robolectric against the shared TestBackend. Each test
 * first builds its data straight through the backend's HTTP API. signIn gets a code from what the
 * backend prints and stores the token in the app's prefs. placeOrder posts a cash order with the
 * backend's clock shifted back, so the order's age decides its state. Only then is the activity
 * started, so it loads that data. The file-level helpers wait on the main thread for views,
 * holders and destinations through TestBackend.waitUntil.
 */
package club.dalvevan.eateryapp.orders

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.TestBackend
import club.dalvevan.eateryapp.TestBackend.waitUntil
import club.dalvevan.eateryapp.delivery.view.orders.OrdersAdapter
import club.dalvevan.eateryapp.model.sharedprefs.LoginSharedPrefHelper
import club.dalvevan.eateryapp.models.OrderItem
import club.dalvevan.eateryapp.usecases.library.customviews.other.FieldType
import club.dalvevan.eateryapp.usecases.library.customviews.other.view.OtherLayout
import club.dalvevan.eateryapp.view.activity.MainActivity
import club.dalvevan.eateryapp.view.dialog.TemplateBeautyDialog
import club.dalvevan.eateryapp.viewmodel.DeliveryViewModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.net.HttpURLConnection
import java.net.URL
import java.time.Clock
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OrdersTest {

    @Test
    fun profileHistoryListsOrdersAndPurchasesThenOpensAnOrder() {
        val token = signIn("+380501112233") // the seed user, with two establishment purchases
        // Placed now, with 20 points spent, so the order is still new and its details show a spent
        // line.
        val order = placeOrder(token, "e1", "pz-margherita", 0, mapOf("street" to "Lypska St, 5", "lat" to 50.47, "lng" to 30.516), 20)
        val activity = start()
        activity.findViewById<BottomNavigationView>(R.id.main_bottom_nav).selectedItemId = R.id.profileFragment
        // History is reached from the profile tab's HISTORY row, and the profile's content layout
        // must exist before that row can be tapped.
        waitUntil { activity.findViewById<OtherLayout>(R.id.profile_fragment_content_ll) != null }
        activity.findViewById<OtherLayout>(R.id.profile_fragment_content_ll).getItemView(FieldType.HISTORY)!!.view.performClick()

        val rv = rows(activity)
        val items = (rv.adapter as OrdersAdapter).orders
        // Rows are found by content rather than by position, since the seed purchases share the
        // list. The delivery row is matched on the id the backend returned.
        val mine = items.indexOfFirst { it is OrderItem.OrderDeliveryItem && it.order.id == order["id"].asLong }
        val row = holder(rv, mine).itemView
        assertEquals("New", text(row, R.id.order_history_item_tv_status))
        // A new order's status is drawn in the accent color. color resolves the resource to the
        // same int that currentTextColor returns.
        assertEquals(color(R.color.colorAccent), row.findViewById<TextView>(R.id.order_history_item_tv_status).currentTextColor)
        // purchases: 320 with +13.5 accrued and 50 spent, 540 with +27 and none spent
        val bought = items.indexOfFirst { it is OrderItem.OrderEstabItem && it.order.sum == 320.0 }
        val spent = holder(rv, bought).itemView.findViewById<TextView>(R.id.order_trans_item_tv_spent)
        // Spent points show with a minus sign in the error color, and accrued points with a plus
        // sign in the success color.
        assertEquals("-50" to color(R.color.colorError), spent.text.toString() to spent.currentTextColor)
        val other = holder(rv, items.indexOfFirst { it is OrderItem.OrderEstabItem && it.order.sum == 540.0 }).itemView
        assertEquals("+27" to color(R.color.colorSuccess), other.findViewById<TextView>(R.id.order_trans_item_tv_accrued).let { it.text.toString() to it.currentTextColor })
        val none = other.findViewById<TextView>(R.id.order_trans_item_tv_spent)
        // A purchase with nothing spent shows a plain 0 that is not colored as an error.
        assertTrue(none.text.toString() == "0" && none.currentTextColor != color(R.color.colorError))

        holder(rv, mine).itemView.performClick()
        // Both the destination and its total view are awaited, since the details load after
        // navigation.
        waitUntil { nav(activity).currentDestination?.id == R.id.orderDetailsFragment && activity.findViewById<View>(R.id.fragment_order_details_tv_total) != null }
        // the total shows the products with the delivery (330 + 40), not what was paid after points
        assertEquals("370 ₴", text(activity, R.id.fragment_order_details_tv_total))
        val line = holder(activity.findViewById(R.id.fragment_order_details_rv_products), 0).itemView
        // With two units ordered, the product line reads x 2 and 330, and the address line repeats
        // the street sent with the order.
        assertEquals(listOf("Margherita", "x 2", "330 ₴", "Lypska St, 5"), listOf(text(line, R.id.order_details_item_tv_item),
            text(line, R.id.order_history_item_tv_amount), text(line, R.id.order_history_item_tv_sum), text(activity, R.id.fragment_order_details_tv_address)))
        // The 20 points passed to placeOrder come back as the spent line.
        assertEquals("-20" to color(R.color.colorError), activity.findViewById<TextView>(R.id.fragment_order_details_tv_spent).let { it.text.toString() to it.currentTextColor })
        // Repeat is hidden for an order this fresh. The finished-delivery test below sees it
        // shown.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fragment_order_details_btn_repeat).visibility)
        activity.findViewById<View>(R.id.fragment_order_details_call_support).performClick()
        // Here the support tap starts a dial intent at once, with no dialog in between.
        assertEquals("tel:+380441110001", shadowOf(activity).nextStartedActivity.data.toString())
    }

    @Test
    fun historyIsEmptyForNewUserAndShowsErrorForGuest() {
        // A fresh number has no orders, so the empty block shows.
        signIn(newPhone())
        var activity = start()
        nav(activity).navigate(R.id.to_ordersFragment)
        waitUntil { activity.findViewById<View>(R.id.fragment_delivery_orders_empty_block_layout)?.visibility == View.VISIBLE }
        // an order screen opened without an order tells so and goes back
        nav(activity).navigate(R.id.orderDetailsFragment)
        waitUntil { nav(activity).currentDestination?.id == R.id.ordersFragment }
        assertEquals(activity.getString(R.string.error_default), ShadowToast.getTextOfLatestToast())

        // Clearing the saved session leaves the app as a guest. The history request is then
        // refused, and the error view shows the backend's message.
        LoginSharedPrefHelper(ApplicationProvider.getApplicationContext()).clear()
        activity = start()
        nav(activity).navigate(R.id.to_ordersFragment)
        waitUntil { activity.findViewById<View>(R.id.fragment_delivery_orders_error)?.visibility == View.VISIBLE }
        assertEquals("Unauthorized", text(activity, R.id.local_error_title))
    }

    @Test
    fun finishedDeliveryRepeatsIntoEmptyBasketOrAfterClearingIt() {
        val token = signIn(newPhone())
        // Placing the order 45 minutes back makes it a finished delivery, which is what shows
        // Repeat. The apartment is sent so the repeat can be checked to copy it.
        val order = placeOrder(token, "e2", "sr-kappa", 45, mapOf("street" to "Volodymyrska St, 40", "lat" to 50.452, "lng" to 30.513, "apartments" to "7"))
        val activity = start()
        nav(activity).navigate(R.id.to_ordersFragment)
        // A new user has just this one order, so it is row 0.
        holder(rows(activity), 0).itemView.performClick()
        waitUntil { activity.findViewById<View>(R.id.fragment_order_details_btn_repeat)?.visibility == View.VISIBLE }
        // no points moved (the establishment's own discount): the points block is hidden; two phones ask
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fragment_order_details_tv_points_container).visibility)
        activity.findViewById<View>(R.id.fragment_order_details_call_support).performClick()
        // No dial here: a dialog opens instead, and it is dismissed so the screen takes taps
        // again.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().dismiss()

        // The activity-scoped DeliveryViewModel is read to see what the repeat put in the basket.
        val delivery = ViewModelProvider(activity)[DeliveryViewModel::class.java]
        // The first pass repeats into an empty basket. The second pass finds the first pass's
        // items still there, so the app asks through ClearDialog, and OK confirms the clearing.
        for (filled in listOf(false, true)) {
            activity.findViewById<View>(R.id.fragment_order_details_btn_repeat).performClick()
            if (filled) {
                waitUntil { activity.supportFragmentManager.findFragmentByTag("ClearDialog")?.view != null }
                val dialog = activity.supportFragmentManager.findFragmentByTag("ClearDialog") as TemplateBeautyDialog
                dialog.requireView().findViewById<View>(R.id.dialog_fragment_template_okbtn).performClick()
            }
            waitUntil { nav(activity).currentDestination?.id == R.id.basketFragment }
            // After either pass the basket holds exactly the order's one product at quantity 2.
            // Had the second pass added to the basket instead of replacing it, the quantity would
            // read 4.
            assertEquals(listOf("sr-kappa" to 2), delivery.basketItems.map { it.product.id to it.quantity })
            // The establishment, the coordinates and the apartment are taken from the order into
            // the delivery state.
            assertEquals(listOf("e2", 50.452, 30.513, "7"), with(delivery) { listOf(currentEstablishment, userAddress?.lat, userAddress?.lng, userApartment) })
            // Popping the basket returns to the same order's details for the next pass.
            nav(activity).popBackStack()
            waitUntil { activity.findViewById<View>(R.id.fragment_order_details_btn_repeat) != null }
        }
        // After both round trips the screen still shows the placed order, whose id is drawn with a
        // leading #.
        assertEquals(order["id"].asLong.toString(), text(activity, R.id.fragment_order_details_tv_order_id).removePrefix("#"))
    }

    @Test
    fun orderPushOpensFinishedDeliveryOnceAndBadRatingNeedsReview() {
        val token = signIn(newPhone())
        val order = placeOrder(token, "e1", "dr-lemonade", 45, mapOf("street" to "Khreshchatyk St, 22", "lat" to 50.448, "lng" to 30.52))
        // The order_id extra is passed as a push would carry it. For a finished delivery, the
        // activity opens the rating screen first.
        val activity = start("order_id" to order["id"].asString)
        waitUntil { nav(activity).currentDestination?.id == R.id.rateDeliveryFragment && activity.findViewById<View>(R.id.fragment_rate_delivery_btn) != null }
        // The expected title is the one the backend embedded in the order, read from the JSON that
        // placeOrder returned.
        assertEquals(order["establishment"].asJsonObject["description"].asJsonObject["title"].asString, text(activity, R.id.fragment_rate_delivery_establishment_title))

        val send = activity.findViewById<View>(R.id.fragment_rate_delivery_btn)
        activity.findViewById<View>(R.id.fragment_rate_delivery_bad).performClick()
        // A bad rating keeps Send disabled until a review is typed.
        assertFalse(send.isEnabled)
        activity.findViewById<TextView>(R.id.fragment_rate_delivery_review_et).text = "Cold"
        assertTrue(send.isEnabled)
        send.performClick()
        waitUntil { activity.findViewById<View>(R.id.fragment_rate_delivery_success_container)?.visibility == View.VISIBLE }
        // after the thanks, back to the order, which does not offer the rating again
        waitUntil { nav(activity).currentDestination?.id == R.id.orderDetailsFragment && activity.findViewById<View>(R.id.fragment_order_details_tv_total) != null }
        assertEquals(R.id.orderDetailsFragment, nav(activity).currentDestination?.id)
    }

    @Test
    fun ratePushOnNewsSendsGoodRating() {
        val token = signIn(newPhone())
        val order = placeOrder(token, "e1", "dr-water", 45, mapOf("street" to "Khreshchatyk St, 22", "lat" to 50.448, "lng" to 30.52))
        // With restaurant_name and text also present, the text extra is shown as the time line.
        val activity = start("order_id" to order["id"].asString, "restaurant_name" to "Forno", "text" to "today")
        waitUntil { activity.findViewById<View>(R.id.fragment_rate_delivery_good) != null }
        assertEquals("today", text(activity, R.id.fragment_rate_delivery_establishment_time))
        activity.findViewById<View>(R.id.fragment_rate_delivery_good).performClick()
        // A good rating is sent without any review.
        activity.findViewById<View>(R.id.fragment_rate_delivery_btn).performClick()
        waitUntil { activity.findViewById<View>(R.id.fragment_rate_delivery_success_container)?.visibility == View.VISIBLE }
    }

    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { TestBackend.server }
    }
}

private var phones = 0
/**
 * The counter digit separates numbers made within the same nanoTime window. For example, nanoTime
 * ending in 123456 with the counter at 3 gives 1234563, and so +380631234563.
 */
private fun newPhone() = "+38063%07d".format(System.nanoTime() % 1_000_000 * 10 + phones++ % 10)

/**
 * Each pair becomes a string extra on an explicit MainActivity intent, and setup takes the
 * activity through resume.
 */
private fun start(vararg extras: Pair<String, String>): MainActivity {
    val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
    extras.forEach { (k, v) -> intent.putExtra(k, v) }
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
}

private fun nav(activity: MainActivity): NavController =
    (activity.supportFragmentManager.findFragmentById(R.id.main_host_fragment) as NavHostFragment).navController

private fun rows(activity: MainActivity): RecyclerView {
    // Polls until the orders list exists and has at least one row, since the history loads after
    // navigation.
    waitUntil { (activity.findViewById<RecyclerView>(R.id.fragment_delivery_orders_rv)?.adapter?.itemCount ?: 0) > 0 }
    return activity.findViewById(R.id.fragment_delivery_orders_rv)
}

/**
 * A holder exists only for rows that are laid out, so the row is scrolled to first and then
 * awaited.
 */
private fun holder(rv: RecyclerView, position: Int): RecyclerView.ViewHolder {
    rv.scrollToPosition(position)
    waitUntil { rv.findViewHolderForAdapterPosition(position) != null }
    return rv.findViewHolderForAdapterPosition(position)!!
}

private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

private fun text(activity: MainActivity, id: Int) = text(activity.window.decorView, id)

private fun color(id: Int) = ContextCompat.getColor(ApplicationProvider.getApplicationContext(), id)

/**
 * Sends the body as Gson-serialized JSON with an optional bearer token, and parses the reply as a
 * JSON object. doOutput lets the body be written. A non-2xx answer throws when inputStream is
 * read, so the test fails at this call.
 */
private fun call(method: String, path: String, token: String?, body: Any): JsonObject {
    val c = URL(TestBackend.server.baseUrl + path).openConnection() as HttpURLConnection
    c.requestMethod = method
    c.doOutput = true
    c.setRequestProperty("Content-Type", "application/json")
    token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
    c.outputStream.use { it.write(Gson().toJson(body).toByteArray()) }
    return JsonParser.parseString(c.inputStream.reader().readText()).asJsonObject
}

/** Signs in with the code the stand-in texts (to its log) and keeps the token in the app's session. */
private fun signIn(phone: String): String {
    val out = System.out
    val log = ByteArrayOutputStream()
    // System.out is swapped for a buffer only around the code request, and the finally restores it
    // even if the request throws.
    System.setOut(PrintStream(log, true))
    try { call("POST", "auth/code", null, mapOf("phone" to phone)) } finally { System.setOut(out) }
    // \Q and \E quote the phone so its leading + is matched literally. Naming the phone picks this
    // request's code out of whatever else was printed.
    val code = Regex("SMS to \\Q$phone\\E: code (\\d+)").find(log.toString())!!.groupValues[1]
    val token = call("POST", "auth/verify", null, mapOf("phone" to phone, "code" to code))["token"].asString
    // Storing the token in the app's prefs is what makes activities started afterwards signed in.
    LoginSharedPrefHelper(ApplicationProvider.getApplicationContext()).token = token
    return token
}

/** A cash order of two of the product, made minutesAgo (40 or more: completed). */
private fun placeOrder(token: String, estab: String, product: String, minutesAgo: Long, address: Map<String, Any>, bonus: Int = 0): JsonObject {
    // Shifting the backend's clock back by minutesAgo timestamps the order in the past. The
    // finally restores real time for every later request.
    TestBackend.server.setClock(Clock.offset(Clock.systemUTC(), Duration.ofMinutes(-minutesAgo)))
    try {
        return call("POST", "orders", token, mapOf("establishmentId" to estab, "deliveryType" to "delivery", "paymentTypeId" to "pt-cash",
            "items" to listOf(mapOf("productId" to product, "quantity" to 2)), "address" to address, "bonusSpent" to bonus))["order"].asJsonObject
    } finally {
        TestBackend.server.setClock(Clock.systemUTC())
    }
}
