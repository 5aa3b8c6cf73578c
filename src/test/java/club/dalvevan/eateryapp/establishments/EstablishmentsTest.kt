/*
 * Drives a real MainActivity through the establishments tab against the shared test backend: the
 * list, its map, the city picker, an establishment's details and their dialogs. Tests reach
 * screens by clicking and then read the top fragment of the navigation host, idling the main
 * looper after each click so transitions and click guards finish. Location and permissions come
 * from Robolectric's shadow LocationManager and application, and started intents from the shadow
 * activity. A sign-in helper gets a real token from the backend, and PdfEngine replaces the
 * platform PDF renderer for the PDF menu test, counting pages without drawing them.
 */
package club.dalvevan.eateryapp.establishments

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.LoadParams
import android.graphics.pdf.RenderParams
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.TestBackend
import club.dalvevan.eateryapp.model.sharedprefs.LoginSharedPrefHelper
import club.dalvevan.eateryapp.models.EstablishmentDeliveryObject
import club.dalvevan.eateryapp.models.ProductData
import club.dalvevan.eateryapp.view.activity.MainActivity
import club.dalvevan.eateryapp.view.delivery.catalog.CatalogFragment
import club.dalvevan.eateryapp.view.establishment.EstablishmentDetailsFragment
import club.dalvevan.eateryapp.view.establishment.EstablishmentsFragment
import club.dalvevan.eateryapp.view.establishment.MapFragment
import club.dalvevan.eateryapp.view.establishment.PdfMenuFragment
import club.dalvevan.eateryapp.view.establishment.gallery.RestaurantGalleryFragment
import com.google.android.gms.maps.MapView
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.PrintStream
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class EstablishmentsTest {

    /**
     * openList sets this, so every test calls openList before any helper that reads the activity.
     */
    private lateinit var activity: MainActivity
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Runs the main-looper tasks due within ms of simulated time; 0 runs only what is already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Screens live in the navigation host's child fragment manager, so the current screen and its
     * dialogs are looked up there.
     */
    private fun host() = (activity.supportFragmentManager.findFragmentById(R.id.main_host_fragment) as NavHostFragment).childFragmentManager

    /**
     * The primary navigation fragment is the screen now shown; if none is set, the !! fails the
     * test.
     */
    private fun top(): Fragment = host().primaryNavigationFragment!!

    /** A click, then time for the screen's one-click and transition guards to pass. */
    private fun click(view: View) = view.performClick().also { idle(1000) }

    private fun click(id: Int) = click(top().requireView().findViewById(id))

    private fun text(id: Int) = top().requireView().findViewById<TextView>(id).text.toString()

    /**
     * A dialog may be shown by the activity or by a screen, so both managers are searched; a
     * missing tag fails on the cast.
     */
    private fun dialog(tag: String) = ((activity.supportFragmentManager.findFragmentByTag(tag) ?: host().findFragmentByTag(tag)) as DialogFragment).requireView()

    /**
     * nextStartedActivity consumes the intent, so each call sees only what was started since the
     * previous call, or null if nothing was.
     */
    private fun started() = shadowOf(activity).nextStartedActivity?.dataString

    /** MainActivity on the establishments tab, located at Kava Cafe (Kyiv) unless [located] is false; [lastKnown] false leaves the device without a last location. */
    private fun openList(located: Boolean = true, lastKnown: Boolean = located): EstablishmentsFragment {
        // Location permissions are granted before the activity starts, so the list screen can use
        // them from its first run.
        if (located) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // A last known GPS location at 50.444, 30.529, in place before the activity is built.
        if (lastKnown) {
            @Suppress("DEPRECATION")
            shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(
                LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = 50.444; longitude = 30.529; time = 1 })
        }
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Selecting the tab through the bottom navigation is what brings EstablishmentsFragment to
        // the top.
        activity.findViewById<BottomNavigationView>(R.id.main_bottom_nav).selectedItemId = R.id.restaurantFragment
        idle()
        val list = top() as EstablishmentsFragment
        // Only a located list is awaited here; without permission, the test answers the permission
        // request first.
        if (located) TestBackend.waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        return list
    }

    /**
     * Ids in the adapter's current order, which is the order on screen.
     */
    private fun ids(list: EstablishmentsFragment) = list.adapter!!.list.map { it.id }

    /**
     * Back goes through the dispatcher like a system back press, then idles a second for the
     * transition.
     */
    private fun back() = activity.onBackPressedDispatcher.onBackPressed().also { idle(1000) }

    /**
     * Navigates from the list straight to details for an object built in the test.
     */
    private fun openDetails(establishment: EstablishmentDeliveryObject) {
        (top() as EstablishmentsFragment).navigateTo(R.id.action_restaurantFragment_to_restaurantDetailsFragment,
            EstablishmentDetailsFragment.getBundle(true, establishment, true))
        idle()
    }

    /** The rows of the template dialog shown under [tag], by their texts. */
    private fun rows(tag: String): Map<String, View> {
        // Children without the item text view are left out; rows with equal texts keep only the
        // last one in the map.
        val container = dialog(tag).findViewById<ViewGroup>(R.id.dialog_fragment_template_container)
        return (0 until container.childCount).map { container.getChildAt(it) }
            .mapNotNull { row -> row.findViewById<TextView>(R.id.beauty_dialog_item_tv)?.let { it.text.toString() to row } }
            .toMap()
    }

    @Test
    fun listSortsByDistanceOpensMapsAndSwitchesCity() {
        val list = openList()
        // From Kava Cafe: the rest of Kyiv, then Odesa (about 440 km), then Lviv (about 470 km).
        assertEquals(listOf("e3", "e1", "e2", "e6", "e7", "e4", "e5"), ids(list))

        // Tapping the first row's distance asks to open maps, and confirming starts a geo intent
        // at its coordinates with zoom 17.
        click(list.restaurantsRV.getChildAt(0).findViewById(R.id.restaurant_item_distance))
        click(dialog("MapsDialog").findViewById(R.id.dialog_fragment_template_okbtn))
        assertEquals("geo:50.444000,30.528999?z=17&q=50.444000,30.528999", started())

        click(R.id.fragment_restaurants_toolbar_btn)
        val map = (top() as MapFragment).requireView().findViewById<MapView>(R.id.fragment_establishments_map_view)
        idle()
        // The camera is on the first establishment: a tap on its marker opens its details.
        val x = map.width / 2f
        // The tap point is 10 dp above the centre, converted to pixels with the screen density; a
        // down event and then an up event make one tap.
        val y = map.height / 2f - 10 * map.resources.displayMetrics.density
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) map.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        idle()
        assertEquals("Kava Cafe", text(R.id.toolbar_title))
        // One back leaves the details, the next leaves the map, returning to the list.
        back()
        back()

        click(list.requireView().findViewById(R.id.fragment_restaurants_toolbar_city_ll))
        val cities = dialog("CityBottomSheetDialog").findViewById<ViewGroup>(R.id.dialog_city_group)
        assertEquals("Lviv", (cities.getChildAt(1) as TextView).text)
        // Choosing the second city reloads the list with only that city's establishments, e4 and
        // e5.
        click(cities.getChildAt(1))
        TestBackend.waitUntil { ids(list) == listOf("e4", "e5") }
        assertEquals("Lviv", list.cityTV.text)
    }

    @Test
    fun deniedLocationListsInServerOrderWithoutDistance() {
        val list = openList(located = false)
        // With no grant the activity has asked for location; every requested permission is
        // answered as denied.
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        // All seven then arrive in the server's order, unsorted, and the distance views stay
        // invisible.
        TestBackend.waitUntil { list.adapter?.itemCount == 7 }
        assertEquals(listOf("e1", "e2", "e3", "e4", "e5", "e6", "e7"), ids(list))
        idle()
        assertEquals(0f, list.restaurantsRV.getChildAt(0).findViewById<View>(R.id.restaurant_item_distance).alpha)
    }

    @Test
    fun aLateLocationFixShowsTheDistances() {
        // Permission is granted but there is no last location, so the list loads without distances
        // until a location update arrives.
        val list = openList(lastKnown = false)
        idle(100)
        assertEquals(0f, list.restaurantsRV.getChildAt(0).findViewById<View>(R.id.restaurant_item_distance).alpha)
        // The simulated update re-sorts the list and reveals distances; the nearest establishment
        // is at that very point, 0.00 km.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 50.444; longitude = 30.529; time = 1 })
        idle(100)
        assertEquals(listOf("e3", "e1", "e2", "e6", "e7", "e4", "e5"), ids(list))
        val first = list.restaurantsRV.getChildAt(0).findViewById<View>(R.id.restaurant_item_distance)
        assertEquals(1f, first.alpha)
        assertEquals("0.00 km", first.findViewById<TextView>(R.id.restaurant_distance_tv).text.toString())
    }

    @Test
    @Config(shadows = [PdfEngine::class])
    fun detailsShowTheEstablishmentWithGalleryCallRouteFeedbackAndPdfMenu() {
        // Row 0 is e3, the nearest after sorting.
        click(openList().restaurantsRV.getChildAt(0))
        assertEquals("Kava Cafe", text(R.id.toolbar_title))
        assertEquals("Instytutska St, 4, Kyiv", text(R.id.fragment_restaurant_details_address))
        assertEquals("08:00 - 20:00", text(R.id.fragment_restaurant_details_time))
        assertEquals("0.00 km", text(R.id.restaurant_distance_tv))

        val gallery = top().requireView().findViewById<RecyclerView>(R.id.restaurant_details_gallery_list)
        // Opening the gallery from the third thumbnail starts the full gallery at position 2.
        click(gallery.getChildAt(2))
        val pages = (top() as RestaurantGalleryFragment).requireView().findViewById<RecyclerView>(R.id.fragment_restaurant_gallery_rv)
        assertEquals(2, (pages.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
        click(R.id.fragment_restaurant_gallery_close)

        // Calls and routes leave the app as intents: tel with the number, geo with the
        // coordinates.
        click(R.id.fragment_restaurant_details_call_button)
        assertEquals("tel:+380441110003", started())
        click(R.id.restaurant_details_call_uber)
        assertEquals("geo:50.444,30.529?q=50.444,30.529", started())
        // Without a signed-in token, the feedback button asks the user to sign in instead of
        // opening the form.
        click(R.id.fragment_restaurant_details_feedback_button)
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("AuthDialog"))

        click(R.id.fragment_restaurant_details_menu_button)
        val pdf = top() as PdfMenuFragment
        val rv = pdf.requireView().findViewById<RecyclerView>(R.id.fragment_pdf_menu_rv)
        // The adapter appears only after the PDF is fetched. The file, cached as menu_e3.pdf, has
        // one page by PdfEngine's count.
        TestBackend.waitUntil { rv.adapter != null }
        assertEquals(1, rv.adapter!!.itemCount)
        assertTrue(File(app.cacheDir, "menu_e3.pdf").readText().startsWith("%PDF"))
        idle()
        // After idling, the page view holds a drawable, blank because PdfEngine draws nothing.
        assertNotNull((rv.getChildAt(0) as ImageView).drawable)
    }

    @Test
    fun feedbackOfASignedInUserIsThankedOrReportedAsFailed() {
        // The number is +38050 plus the last seven digits of nanoTime, padded with zeros to 13
        // characters, so 4521 gives +380504521000. Repeated runs thus rarely reuse a number.
        LoginSharedPrefHelper(app).token = signIn("+38050${System.nanoTime() % 10_000_000}".padEnd(13, '0'))
        // Row 1 is e1 in the located order.
        click(openList().restaurantsRV.getChildAt(1))
        // The first pass keeps the valid token and expects thanks. The second swaps in a token the
        // backend refuses and expects the failure dialog.
        for ((token, answer) in listOf(null to "FeedbackPostedThanksDialog", "expired" to "FeedbackPostedFailDialog")) {
            token?.let { LoginSharedPrefHelper(app).token = it }
            click(R.id.fragment_restaurant_details_feedback_button)
            val form = dialog("FeedbackDialog")
            form.findViewById<RatingBar>(R.id.dialog_feedback_rating).rating = 4f
            form.findViewById<TextView>(R.id.dialog_feedback_et).text = "Good coffee"
            click(form.findViewById(R.id.dialog_feedback_ok_btn))
            TestBackend.waitUntil { activity.supportFragmentManager.findFragmentByTag(answer) != null }
        }
    }

    /** Each row of the socials dialog opens its own network; one phone dials, several offer a choice. */
    @Test
    fun socialRowsOpenTheirOwnLinksAndSeveralPhonesOfferAChoice() {
        openList()
        // Two phones and four links, with the site given without a scheme.
        openDetails(EstablishmentDeliveryObject("x", telephones = listOf("+380441110001", "+380671110002"),
            site = "x.example.com", facebookServer = "https://facebook.com/x", instagramServer = "https://instagram.com/x",
            tiktokServer = "https://tiktok.com/@x"))
        click(R.id.fragment_restaurant_details_more_button)
        val rows = rows("SocialDialog")
        assertEquals(listOf("Site", "TikTok", "Facebook", "Instagram"), rows.keys.toList())
        for ((title, link) in listOf("Site" to "https://x.example.com", "TikTok" to "https://tiktok.com/@x",
                "Facebook" to "https://facebook.com/x", "Instagram" to "https://instagram.com/x")) {
            click(rows.getValue(title))
            assertEquals(title, link, started())
        }

        // With two numbers, the call button offers a list instead of dialling; item 1 dials the
        // second number.
        click(R.id.fragment_restaurant_details_call_button)
        val choice = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(2, choice.listView.adapter.count)
        choice.listView.performItemClick(null, 1, 1)
        assertEquals("tel:+380671110002", started())
    }

    /** A delivery menu opens the catalog, after clearing another establishment's basket; any other the PDF menu. */
    @Test
    fun menuButtonChoosesCatalogOrPdf() {
        openList()
        // A delivery menu without payment types explains in a message dialog why no order is
        // possible.
        openDetails(EstablishmentDeliveryObject("np", menuIsDelivery = true))
        click(R.id.fragment_restaurant_details_menu_button)
        assertEquals("This establishment takes no orders now: it has no payment types.",
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text)
        back()
        // With neither a delivery menu nor a PDF link, the button leaves the details shown.
        openDetails(EstablishmentDeliveryObject("nomenu"))
        click(R.id.fragment_restaurant_details_menu_button)
        assertTrue(top() is EstablishmentDetailsFragment)
        back()
        // A PDF link the backend cannot serve ends on the PDF screen's error view.
        openDetails(EstablishmentDeliveryObject("gone", menuPdfUrl = TestBackend.server.baseUrl + "menu/gone.pdf"))
        click(R.id.fragment_restaurant_details_menu_button)
        val error = top().requireView().findViewById<View>(R.id.fragment_pdf_menu_error)
        TestBackend.waitUntil { error.visibility == View.VISIBLE }
        back()
        back()

        // Row 1 is e1, whose menu button opens the delivery catalog.
        click((top() as EstablishmentsFragment).restaurantsRV.getChildAt(1))
        click(R.id.fragment_restaurant_details_menu_button)
        val basket = (top() as CatalogFragment).basketManager
        // A line under e2 puts another establishment's product in the basket.
        basket.add("e2", ProductData("p"), emptyList(), 1)
        back()
        // Reopening the menu now asks to clear the basket; confirming empties it and opens the
        // catalog.
        click(R.id.fragment_restaurant_details_menu_button)
        click(dialog("ClearDialog").findViewById(R.id.dialog_fragment_template_okbtn))
        assertTrue(top() is CatalogFragment)
        assertTrue(basket.isEmpty())
    }

    /** A token from the stand-in's login, whose code it prints as the SMS gateway. */
    private fun signIn(phone: String): String {
        // Posts a JSON body and returns the response text; HttpURLConnection throws from
        // inputStream on an error status.
        fun post(path: String, body: String) = (URL(TestBackend.server.baseUrl + path).openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            outputStream.use { it.write(body.toByteArray()) }
            inputStream.reader().readText()
        }
        // The backend prints the code to standard output, so System.out is redirected into a
        // buffer for the code request and restored in finally, even if the request fails.
        val out = System.out
        val sms = ByteArrayOutputStream()
        System.setOut(PrintStream(sms, true))
        try { post("auth/code", """{"phone":"$phone"}""") } finally { System.setOut(out) }
        // The code is the digits after "code " in the captured output. The token is the
        // word-character value of the token field in the verify response, and either one missing
        // fails on !!.
        val code = Regex("code (\\d+)").find(sms.toString())!!.groupValues[1]
        return Regex("\"token\":\"(\\w+)\"").find(post("auth/verify", """{"phone":"$phone","code":"$code"}"""))!!.groupValues[1]
    }

    companion object {
        /**
         * Makes sure the backend is reached before the first test creates an activity.
         */
        @BeforeClass @JvmStatic
        fun startBackend() { TestBackend.server }
    }
}

/** Stand-in for the platform's native PDF engine, which Robolectric lacks: counts the file's pages, draws none. */
@Implements(className = "android.graphics.pdf.PdfProcessor", isInAndroidSdk = false)
class PdfEngine {
    /**
     * Page count of the last file opened; create sets it.
     */
    private var pages = 0

    @Implementation
    fun create(file: ParcelFileDescriptor, params: LoadParams?) {
        // Counts page objects by their /Type /Page entries and skips /Pages, which names the page
        // tree rather than a page; a file with one such entry reports one page.
        pages = Regex("/Type\\s*/Page\\b(?!s)").findAll(FileInputStream(file.fileDescriptor).readBytes().decodeToString()).count()
    }

    @Implementation fun getNumPages() = pages
    @Implementation fun retainPage(page: Int) {}
    @Implementation fun releasePage(page: Int) {}
    @Implementation fun getPageWidth(page: Int) = 612
    @Implementation fun getPageHeight(page: Int) = 792
    /**
     * Rendering leaves the bitmap untouched, so every page stays blank.
     */
    @Implementation fun renderPage(page: Int, bitmap: Bitmap, clip: Rect?, transform: Matrix?, params: RenderParams?, forPrinting: Boolean) {}
}
