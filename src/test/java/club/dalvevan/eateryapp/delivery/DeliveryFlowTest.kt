/*
 * Drives the delivery tab of MainActivity under Robolectric against the local BackendServer. Each
 * test taps views by id and runs the main looper through TestBackend.waitUntil until a
 * destination, dialog or list row shows. The helpers are meant to chain in one order: an optional
 * signIn stores a session, then openDeliveryTab builds the activity at a chosen local hour.
 * openCatalogOf, addToBasket and searchAddress then walk the screens. The default time zone and
 * the server's clock are process-wide state that tests change, so restore puts both back after
 * every test.
 */
package club.dalvevan.eateryapp.delivery

import android.Manifest
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.TestBackend
import club.dalvevan.eateryapp.di.DataModule
import club.dalvevan.eateryapp.model.network.CustomHeaders
import club.dalvevan.eateryapp.model.repository.LoginRemoteInteractor
import club.dalvevan.eateryapp.models.AddressObject
import club.dalvevan.eateryapp.models.OrderItemPost
import club.dalvevan.eateryapp.models.OrderPost
import club.dalvevan.eateryapp.models.ProductData
import club.dalvevan.eateryapp.network.interactors.DeliveryRemoteInteractor
import club.dalvevan.eateryapp.view.activity.AuthActivity
import club.dalvevan.eateryapp.view.activity.MainActivity
import club.dalvevan.eateryapp.view.delivery.catalog.CatalogFragment
import club.dalvevan.eateryapp.view.establishment.EstablishmentsAdapter
import club.dalvevan.eateryapp.viewmodel.DeliveryViewModel
import com.karumi.dexter.DexterActivity
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.time.Clock
import java.time.Duration
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The delivery tab's jobs from MainActivity against the backend, maps and location stand-ins. */
@RunWith(RobolectricTestRunner::class)
class DeliveryFlowTest {

    /**
     * Set by openDeliveryTab or by the location test; every helper below reaches views and
     * fragments through it, so none of them may run before one of those.
     */
    private lateinit var activity: MainActivity
    /**
     * The default zone at the moment the test instance was created; localHour replaces the
     * default, and restore sets this value back.
     */
    private val zone = TimeZone.getDefault()

    /** Puts the device's clock at [hour] local time (Forno Verde works 10:00 to 23:00). */
    private fun localHour(hour: Int) {
        // The current UTC hour, 0 to 23, from epoch milliseconds.
        val utcHour = (System.currentTimeMillis() / 3_600_000 % 24).toInt()
        // Picks a whole-hour offset from -10 to +13 that turns utcHour into hour. Example: hour 3
        // at UTC 20 gives floorMod(3 - 20 + 10, 24) - 10 = 17 - 10 = 7, so GMT+07:00, and 20 + 7 =
        // 27 is 03:00 the next day. Hour 14 at UTC 9 gives GMT+05:00.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT%+03d:00".format(Math.floorMod(hour - utcHour + 10, 24) - 10)))
    }

    @After
    fun restore() {
        TimeZone.setDefault(zone)
        TestBackend.server.setClock(Clock.systemUTC())
    }

    /**
     * These getters are read fresh on every use, because the current destination and the fragments
     * change as the test navigates.
     */
    private val host get() = activity.supportFragmentManager.findFragmentById(R.id.main_host_fragment) as NavHostFragment
    private val destination get() = host.navController.currentDestination?.id
    /**
     * Taken from the activity's ViewModelStore; tests fill and read the basket through this
     * instance and see what the screens left in it.
     */
    private val delivery get() = ViewModelProvider(activity)[DeliveryViewModel::class.java]

    private fun <T : View> view(id: Int): T = activity.findViewById(id)

    /**
     * A dialog may be shown from the activity, from the nav host or from the fragment now on
     * screen, so the tag is looked up in all three managers. The first DialogFragment found wins,
     * and a fragment with that tag that isn't a dialog is passed over.
     */
    private fun dialog(tag: String): DialogFragment? {
        val managers = listOf(activity.supportFragmentManager, host.childFragmentManager) +
            listOfNotNull(host.childFragmentManager.primaryNavigationFragment?.childFragmentManager)
        return managers.firstNotNullOfOrNull { it.findFragmentByTag(tag) as? DialogFragment }
    }

    /**
     * Waits until the dialog has created its view, then returns that view; if the dialog never
     * shows, this times out after TestBackend's default 10 s.
     */
    private fun waitFor(tag: String) = TestBackend.waitUntil { dialog(tag)?.view != null }.let { dialog(tag)!!.requireView() }

    /**
     * Taps the OK button of the shared dialog template layout, so this only works for dialogs
     * built on that layout.
     */
    private fun ok(tag: String) = waitFor(tag).findViewById<View>(R.id.dialog_fragment_template_okbtn).performClick()

    /**
     * Waits for the nav controller to reach id, because navigation happens on the main looper
     * after clicks or network answers.
     */
    private fun go(id: Int) = TestBackend.waitUntil { destination == id }

    private fun click(id: Int) = view<View>(id).performClick()

    /** Scrolls the list [id] down to the row showing [text] and taps it. */
    private fun clickRow(id: Int, text: String) = TestBackend.waitUntil {
        // Until the list is attached, each attempt counts as failed, and waitUntil tries again.
        val rv = activity.findViewById<RecyclerView>(id) ?: return@waitUntil false
        // Texts must be equal as whole strings, nested views of a row included, and only the rows
        // laid out right now are searched.
        val row = (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { row -> texts(row).any { it == text } }
        // With no matching row, it scrolls 100 px down and looks again on the next loop; it never
        // scrolls back up, so the row must lie below the current position.
        row?.performClick() ?: rv.scrollBy(0, 100)
        row != null
    }

    /**
     * Hidden views and everything under them are left out; unlike StartApp.texts, empty texts are
     * kept.
     */
    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView -> listOf(v.text.toString())
        else -> emptyList()
    }

    /** Signs a fresh user in with the code the backend's SMS log shows; the app keeps the token. */
    private fun signIn(): DeliveryRemoteInteractor = runBlocking {
        // Built from DataModule with the same application, so the session verifyCode saves lands
        // where the app reads it; signIn must therefore run before the activity is built.
        val m = DataModule()
        val prefs = m.provideLoginSharedPrefHelper(RuntimeEnvironment.getApplication())
        val api = m.provideApiService(m.provideOkHttpClient(CustomHeaders(prefs)), m.provideGson())
        val login = LoginRemoteInteractor(api, prefs)
        // A random suffix from 1000000 to 9999998, so each call registers a new user.
        val phone = "38063" + (1_000_000 + (Math.random() * 8_999_999).toInt())
        val out = System.out
        val log = ByteArrayOutputStream()
        // The server prints the code in this JVM; output is captured while sendCode runs, and
        // finally restores System.out even if the call throws.
        System.setOut(PrintStream(log, true))
        try { login.sendCode(phone) } finally { System.setOut(out) }
        // Takes the first "code N" in the captured text; no match makes the !! throw, and the
        // verify result itself isn't checked.
        login.verifyCode(phone, Regex("code (\\d+)").find(log.toString())!!.groupValues[1])
        // Returned so that a test can place orders as this user.
        DeliveryRemoteInteractor(api, prefs)
    }

    /** The delivery tab, its address resolved at the camera's target. */
    private fun openDeliveryTab(hour: Int = 14) {
        // The zone is set before the activity is built, so everything it computes from local time
        // sees the chosen hour.
        localHour(hour)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        click(R.id.deliveryMapFragment)
        // Waits for both the filled address field and the enabled accept button before any test
        // taps accept.
        TestBackend.waitUntil { view<TextView>(R.id.fragment_delivery_map_tv_search).text.isNotEmpty() && view<View>(R.id.fragment_delivery_map_btn_accept).isEnabled }
    }

    /**
     * Goes from the accept button to the establishments list, then through the row titled title
     * into its catalog; openDeliveryTab must have run first.
     */
    private fun openCatalogOf(title: String) {
        click(R.id.fragment_delivery_map_btn_accept)
        go(R.id.establishmentsDeliveryFragment)
        clickRow(R.id.fragment_establishments_delivery_rv, title)
        go(R.id.catalogFragment)
    }

    /** The product card of [title], with the modification starting [modification] ticked and [quantity]. */
    private fun addToBasket(title: String, modification: String?, quantity: Int) {
        clickRow(R.id.fragment_catalog_rv, title)
        go(R.id.productBottomDialog)
        // The card is taken to be the last DialogFragment in the nav host's manager, which is the
        // one just shown.
        val card = host.childFragmentManager.fragments.filterIsInstance<DialogFragment>().last().requireView()
        // Each checkbox whose label starts with modification is tapped; a null modification ticks
        // none.
        val mods = card.findViewById<ViewGroup>(R.id.bottom_dialog_product_modifications)
        (0 until mods.childCount).map { mods.getChildAt(it) as CheckBox }
            .filter { modification != null && it.text.startsWith(modification) }.forEach { it.performClick() }
        // The card's count starts at one, so plus is tapped quantity - 1 times; a quantity of 1
        // taps nothing.
        repeat(quantity - 1) { card.findViewById<View>(R.id.delivery_quantity_plus).performClick() }
        card.findViewById<View>(R.id.bottom_dialog_product_add).performClick()
        // Waits until adding has closed the card and the catalog is back.
        go(R.id.catalogFragment)
    }

    /** Finds the address starting [text] through the search sheet the address field [field] opens. */
    private fun searchAddress(text: String, field: Int = R.id.fragment_delivery_map_tv_search) {
        // Lets a second of looper time pass first, so delayed work already posted runs before the
        // field is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        click(field)
        val sheet = waitFor("SearchBottomSheetDialog")
        sheet.findViewById<EditText>(R.id.search_layout_search).setText(text)
        // Moves the looper 300 ms on, so work that the text change posted with a delay gets to
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val list = sheet.findViewById<ListView>(R.id.bottom_sheet_search_lv)
        // Waits for exactly one suggestion, so text must pick out a single address; that first row
        // is then tapped.
        TestBackend.waitUntil { list.adapter.count == 1 }
        list.performItemClick(null, 0, 0)
        // Finished once the field shows the chosen address, which starts with the typed text.
        TestBackend.waitUntil { view<TextView>(field).text.startsWith(text) }
    }

    @Test
    fun mapResolvesAndFindsAddressesAndChecksZoneAndBasketType() {
        openDeliveryTab()
        // At the default 14:00 local time, both order types can be chosen.
        assertTrue(view<View>(R.id.fragment_delivery_map_rb_delivery).isEnabled && view<View>(R.id.fragment_delivery_map_rb_pickup).isEnabled)

        searchAddress("Obolonskyi")
        click(R.id.fragment_delivery_map_btn_accept)
        // Accepting the first address shows a dialog instead of moving on, and its OK leaves the
        // map on screen.
        ok("DeliveryNotAvailableDialog")
        assertEquals(R.id.deliveryMapFragment, destination)

        // a basket filled for delivery can't go on as pickup until it is cleared
        delivery.currentEstablishment = "e1"
        // Puts an e1 item into the basket straight through the view model, skipping the catalog
        // screens.
        delivery.addToBasket(ProductData("dr-water", price = 30.0), emptyList(), 1)
        click(R.id.fragment_delivery_map_rb_pickup)
        click(R.id.fragment_delivery_map_btn_accept)
        ok("ClearBasketDialog")
        assertTrue(delivery.basketItems.isEmpty())

        click(R.id.fragment_delivery_map_rb_delivery)
        searchAddress("Khreshchatyk")
        click(R.id.fragment_delivery_map_btn_accept)
        go(R.id.establishmentsDeliveryFragment)
        // The second address is accepted, and the view model keeps its latitude to within 1e-9.
        assertEquals(50.448, delivery.userAddress!!.lat!!, 1e-9)
    }

    @Test
    fun establishmentsForDeliveryAreNearestFirstWithTheirAvailability() {
        signIn()
        openDeliveryTab()
        // Signed in at 14:00, accepting the resolved address opens the establishments list.
        click(R.id.fragment_delivery_map_btn_accept)
        go(R.id.establishmentsDeliveryFragment)
        val rows = view<RecyclerView>(R.id.fragment_establishments_delivery_rv)
        TestBackend.waitUntil { rows.childCount > 0 }
        val adapter = rows.adapter as EstablishmentsAdapter
        // Rows off screen aren't laid out, so each item is bound into a fresh view holder. This
        // reads every title and, when the message block shows, the message; a hidden block gives
        // null.
        val shown = adapter.list.indices.map { i ->
            adapter.createViewHolder(rows, adapter.getItemViewType(i)).also { adapter.onBindViewHolder(it, i) }.itemView.run {
                findViewById<TextView>(R.id.restaurant_item_title_tv).text.toString() to
                    findViewById<TextView>(R.id.restaurant_item_message_tv).text.takeIf { findViewById<View>(R.id.restaurant_item_message_block).isVisible }
            }
        }
        val outside = activity.getString(R.string.delivery_out_of_radius)
        // Nearest first: the first two rows show no message, and the last two carry the
        // out-of-radius text.
        assertEquals(listOf("Forno Verde" to null, "Sakura Bay" to null, "Black Sea Grill" to outside, "Burger Lab" to outside), shown)
        clickRow(R.id.fragment_establishments_delivery_rv, "Burger Lab")
        go(R.id.catalogFragment)
        // its catalog tells once that it doesn't deliver to the address
        clickRow(R.id.fragment_catalog_rv, "Fries")
        ok("DeliveryIsNotAvailable")
        clickRow(R.id.fragment_catalog_rv, "Fries")
        // After that notice has been acknowledged, the same tap opens the product card.
        go(R.id.productBottomDialog)
    }

    @Test
    fun catalogSearchesJumpsToCategoriesAndShowsItsDialogs() {
        signIn()
        // At 03:00 local time the establishment is closed, which the catalog reports later on.
        openDeliveryTab(hour = 3)
        openCatalogOf("Forno Verde")
        val rv = view<RecyclerView>(R.id.fragment_catalog_rv)
        // the terms row opens its dialog once the delivery rules have come
        val catalog = host.childFragmentManager.primaryNavigationFragment as CatalogFragment
        // More than three rows means the header rows and the first product are laid out; the rules
        // event must hold a value so that the terms row can open its dialog.
        TestBackend.waitUntil { rv.childCount > 3 && catalog.catalogViewModel.deliveryRulesEvent.value != null }
        // The rows in order: the terms row, the category bar giving "Pizza" and "Drinks", the
        // Pizza header and its first product; trim evens out whitespace around the texts.
        assertEquals(listOf("Delivery terms", "Pizza", "Drinks", "Pizza", "Margherita"), texts(rv).take(5).map { it.trim() })
        rv.getChildAt(0).performClick()
        assertTrue(texts(waitFor("DeliveryInfoDialog")).containsAll(listOf("Minimum order", "Delivery time", "Points")))

        // the bar marks the category scrolled to, and a tap on one scrolls to it
        val bar = { (0 until rv.childCount).map { rv.getChildAt(it) }.filterIsInstance<RecyclerView>().single() }
        // Returns the text of the single selected item in the bar, and fails if none or more than
        // one is selected.
        val selected = { bar().run { (0 until childCount).map { getChildAt(it) as TextView }.single { it.isSelected }.text } }
        assertEquals("Pizza", selected())
        // Scrolling down to the water row also moves the bar's selection to its category; the tap
        // itself runs into the closed-hours dialog.
        clickRow(R.id.fragment_catalog_rv, "Still water")
        assertEquals("Drinks", selected())
        // closed at 03:00: the first tap tells so, the next opens the card
        ok("NotWorkingDialog")
        bar().getChildAt(0).performClick()
        // Gives the scroll to the category two seconds of looper time to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue("Margherita" in texts(rv) && "Pizza" == selected())
        clickRow(R.id.fragment_catalog_rv, "Margherita")
        go(R.id.productBottomDialog)
        host.childFragmentManager.fragments.filterIsInstance<DialogFragment>().last().dismiss()
        go(R.id.catalogFragment)

        // loaded again, the search still finds each product once
        val loaded = catalog.catalogViewModel.establishmentDeliveryLoadedEvent.value!!
        // Runs onCreate again with the same loaded value; the wait below ends once a new object
        // has been posted.
        catalog.catalogViewModel.onCreate(loaded)
        TestBackend.waitUntil { catalog.catalogViewModel.establishmentDeliveryLoadedEvent.value !== loaded }
        click(R.id.toolbar_right_btn)
        view<EditText>(R.id.search_layout_search).setText("MINT")
        // Exactly one row for the query shows that the second load didn't list the products twice.
        TestBackend.waitUntil { rv.adapter!!.itemCount == 1 }
        assertEquals("Lemonade", texts(rv).first())
    }

    @Test
    fun theLocationButtonFollowsTheDeviceUntilTheMapCloses() {
        val app = RuntimeEnvironment.getApplication()
        // Both location permissions are granted up front, so no permission screen has to be
        // answered.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Dexter holds one request at a time in a static until its activity ends: end one an earlier test left open
        Robolectric.buildActivity(DexterActivity::class.java).setup().destroy()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        click(R.id.deliveryMapFragment)
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        TestBackend.waitUntil { view<TextView>(R.id.fragment_delivery_map_tv_search).text.isNotEmpty() }
        // The number of location listeners before any tap on the location button.
        val before = locations.locationUpdateListeners.size
        // Two taps a second apart, reading the listener count after each one.
        val following = (1..2).map {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            click(R.id.fragment_delivery_map_iv_center_loc)
            locations.locationUpdateListeners.size
        }
        // One more listener after the first tap and still only one more after the second, so a
        // repeat tap doesn't register again.
        assertEquals(listOf(before + 1, before + 1), following)
        // Leaving the map for the main tab removes the listener and brings the count back to
        // before.
        click(R.id.mainFragment)
        go(R.id.mainFragment)
        assertEquals(before, locations.locationUpdateListeners.size)
    }

    @Test
    fun guestIsAskedToSignInForACatalogAndForTheBasket() {
        // No signIn here, so the app runs as a guest.
        openDeliveryTab()
        click(R.id.fragment_delivery_map_btn_accept)
        go(R.id.establishmentsDeliveryFragment)
        clickRow(R.id.fragment_establishments_delivery_rv, "Forno Verde")
        // OK on the sign-in dialog starts AuthActivity, while the list stays the current screen.
        ok("AuthDialog")
        assertEquals(AuthActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals(R.id.establishmentsDeliveryFragment, destination)

        // a catalog opened another way: its basket bar asks to sign in too
        val forno = (view<RecyclerView>(R.id.fragment_establishments_delivery_rv).adapter as EstablishmentsAdapter).list.first { it.id == "e1" }
        host.navController.navigate(R.id.action_establishmentsDeliveryFragment_to_catalogFragment, CatalogFragment.getBundle(forno, true, false))
        go(R.id.catalogFragment)
        addToBasket("Still water", null, 1)
        // The basket bar is the first child of its container; for a guest, its tap shows the
        // sign-in dialog and the catalog stays on screen.
        view<ViewGroup>(R.id.fragment_catalog_basket_container).getChildAt(0).performClick()
        waitFor("AuthDialog")
        assertEquals(R.id.catalogFragment, destination)
    }

    @Test
    fun orderFromTheCatalogReachesTheBackendWithItsItemsAndSums() {
        signIn()
        openDeliveryTab()
        openCatalogOf("Forno Verde")
        addToBasket("Margherita", "Extra cheese", 2)
        addToBasket("Still water", null, 1)
        val bar = view<ViewGroup>(R.id.fragment_catalog_basket_container).getChildAt(0)
        // Worked sum: one Margherita with cheese is 585 / 3 = 195, so the water row is 420 - 2 ×
        // 195 = 30.
        assertEquals(listOf("3 pcs", "420 ₴"), listOf(R.id.bottom_basket_container_count, R.id.bottom_basket_container_sum)
            .map { bar.findViewById<TextView>(it).text.toString() })
        bar.performClick()
        go(R.id.basketFragment)

        val rows = view<RecyclerView>(R.id.fragment_confirm_order_rv)
        TestBackend.waitUntil { rows.childCount == 2 }
        // Plus on the first row makes 3 Margheritas; minus on the water row at quantity 1 removes
        // it, leaving one row of 3 × 195 = 585.
        rows.getChildAt(0).findViewById<View>(R.id.delivery_quantity_plus).performClick()
        rows.getChildAt(1).findViewById<View>(R.id.delivery_quantity_minus).performClick()
        TestBackend.waitUntil { rows.childCount == 1 }
        assertEquals("Checkout · 585 ₴", view<TextView>(R.id.fragment_confirm_order_order_btn).text)
        click(R.id.fragment_confirm_order_order_btn)
        go(R.id.checkoutFragment)

        // The total text fills once the checkout has its data.
        TestBackend.waitUntil { view<TextView>(R.id.fragment_checkout_tv_total).text.isNotEmpty() }
        click(R.id.fragment_checkout_tv_address)
        go(R.id.deliveryDestinationFragment)
        searchAddress("Volodymyrska", R.id.bottom_sheet_map_tv_address)
        // The apartment goes into the order's address together with the chosen street.
        view<EditText>(R.id.bottom_sheet_map_et_apartment).setText("12")
        click(R.id.bottom_sheet_map_btn_accept)
        go(R.id.checkoutFragment)
        TestBackend.waitUntil { view<TextView>(R.id.fragment_checkout_tv_address).text == "Volodymyrska St, 40, Kyiv" }
        // 50 welcome points, under 30% of the sum: more is cut to 50
        view<EditText>(R.id.fragment_checkout_et_bonus).text.run { replace(0, length, "80") }
        TestBackend.waitUntil { view<EditText>(R.id.fragment_checkout_et_bonus).text.toString() == "50" }
        assertEquals("Total: 535 ₴", view<TextView>(R.id.fragment_checkout_tv_total).text)
        // A change of 500 is below the 535 total, so confirm shows a dialog; 600 then passes and
        // the order is sent.
        view<EditText>(R.id.fragment_checkout_et_change).setText("500")
        click(R.id.fragment_checkout_btn_confirm)
        ok("ValidateChangeDialog")
        view<EditText>(R.id.fragment_checkout_et_change).setText("600")
        click(R.id.fragment_checkout_btn_confirm)
        waitFor("CheckoutSuccessDialog")

        val order = delivery.orderIsCreated.value!!.order!!
        // The order the backend returned has a single line, quantity 3 with modification cheese;
        // the removed water is absent.
        assertEquals(listOf(Triple("pz-margherita", 3, listOf("cheese"))), order.products.map { p -> Triple(p.product.id, p.quantity, p.modifications.map { it.id }) })
        // The sum is 585, delivery costs 0 at this address, and the total is 535 after the 50
        // points.
        assertEquals(listOf(585.0, 0.0, 535.0), listOf(order.sum, order.deliveryPrice, order.totalSum))
        assertEquals(listOf("Volodymyrska St, 40", "12"), order.address!!.run { listOf(street, apartments) })
        // Creating the order emptied the basket.
        assertTrue(delivery.basketItems.isEmpty())
    }

    @Test
    fun pickupAtAScheduledTimePaidByCardOpensThePaymentPage() {
        signIn()
        openDeliveryTab()
        openCatalogOf("Forno Verde")
        addToBasket("Lemonade", null, 1)
        view<ViewGroup>(R.id.fragment_catalog_basket_container).getChildAt(0).performClick()
        go(R.id.basketFragment)
        click(R.id.fragment_confirm_order_order_btn)
        go(R.id.checkoutFragment)
        TestBackend.waitUntil { view<TextView>(R.id.fragment_checkout_tv_total).text.isNotEmpty() }

        // points may pay 30% of 65
        view<EditText>(R.id.fragment_checkout_et_bonus).text.run { replace(0, length, "80") }
        // 30% of 65 is 19.5, cut to the whole number 19; the total then is 65 - 19 = 46.
        TestBackend.waitUntil { view<EditText>(R.id.fragment_checkout_et_bonus).text.toString() == "19" }
        click(R.id.fragment_checkout_type_pickup)
        // Pickup shows the establishment's address in place of the delivery address field.
        assertTrue(view<View>(R.id.fragment_checkout_tv_pickup_address).isShown && !view<View>(R.id.fragment_checkout_tv_address).isShown)
        // On-time opens a list dialog: item 1 is picked, then item 2 of the list that follows, and
        // the choice ends up in delivery.deliveryTime.
        click(R.id.fragment_checkout_rb_on_time)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 2, 2)
        val time = delivery.deliveryTime!!
        val group = view<RadioGroup>(R.id.fragment_checkout_payment_rg)
        (0 until group.childCount).map { group.getChildAt(it) as RadioButton }.first { it.text == "Card online" }.performClick()
        click(R.id.fragment_checkout_btn_confirm)
        go(R.id.paymentFragment)

        val order = delivery.orderIsCreated.value!!.order!!
        // The sent order is a pickup, dated with the picked time in milliseconds, with a total of
        // 46.
        assertEquals(listOf("pickup", time.time, 46.0), listOf(order.deliveryType, order.date, order.totalSum))
        // The payment page loads the URL the backend sent back along with the order.
        assertEquals(delivery.orderIsCreated.value!!.payment!!.url, shadowOf(view<WebView>(R.id.webView)).lastLoadedUrl)
        assertTrue(delivery.basketItems.isEmpty())

        // leaving the page asks the backend, which answers unpaid: told so, then the orders
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(activity.getString(R.string.payment_failed_title), waitFor("PaymentResultDialog").findViewById<TextView>(R.id.dialog_fragment_template_title).text)
        ok("PaymentResultDialog")
        go(R.id.ordersFragment)
    }

    @Test
    fun repeatingAFinishedOrderClearsTheBasketAndRefillsIt() {
        val orders = signIn()
        runBlocking {
            // An e1 order is placed directly through the interactor before any screen opens: two
            // of one pizza with one modification, delivered to a given point.
            orders.createOrder(OrderPost("e1", "delivery", "pt-cash", listOf(OrderItemPost("pz-four", 2, listOf("bacon"))),
                AddressObject("Khreshchatyk St, 22", null, 50.448, 30.52)))
        }
        // Runs the server's clock an hour ahead of real time; restore puts it back.
        TestBackend.server.setClock(Clock.offset(Clock.systemUTC(), Duration.ofHours(1)))
        openDeliveryTab()
        // The basket now holds an e2 item, so repeating the e1 order has to ask before replacing
        // it.
        delivery.currentEstablishment = "e2"
        delivery.addToBasket(ProductData("sr-kappa", price = 95.0), emptyList(), 1)
        host.navController.navigate(R.id.to_ordersFragment)
        clickRow(R.id.fragment_delivery_orders_rv, "Forno Verde")
        go(R.id.orderDetailsFragment)
        click(R.id.fragment_order_details_btn_repeat)
        // OK clears the basket, refills it from the order and opens the basket screen.
        ok("ClearDialog")
        go(R.id.basketFragment)
        assertEquals(listOf("pz-four" to 2), delivery.basketItems.map { it.product.id to it.quantity })
        // The order's coordinates become the delivery address.
        assertEquals(listOf(50.448, 30.52), delivery.userAddress!!.run { listOf(lat, lng) })
        assertFalse(delivery.compareEstablishment("e1"))
    }

    companion object {
        /**
         * Starts the shared server and points the app's base URL at it before any test in this
         * class builds an activity or a client.
         */
        @BeforeClass @JvmStatic
        fun startBackend() { TestBackend.server }
    }
}
