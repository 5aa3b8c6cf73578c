/*
 * Checks the data layer end to end: interactors built from DataModule's providers call the local
 * BackendServer over HTTP, and the tests assert on their results and on the shared preferences.
 * One prefs helper is shared by the client's CustomHeaders and by the interactors, so a login or
 * logout through one of them changes the session the others see. Results come back as
 * DataSourceResult and are unwrapped by data and error. The SMS code needed to log in is read from
 * the server's console output.
 */
package club.dalvevan.eateryapp.data

import club.dalvevan.eateryapp.TestBackend
import club.dalvevan.eateryapp.di.DataModule
import club.dalvevan.eateryapp.model.datasources.UserRemoteDataSource
import club.dalvevan.eateryapp.model.network.CustomHeaders
import club.dalvevan.eateryapp.model.network.dtos.UserDataObjectPost
import club.dalvevan.eateryapp.model.repository.GeneralRemoteInteractor
import club.dalvevan.eateryapp.model.repository.LoginRemoteInteractor
import club.dalvevan.eateryapp.model.repository.RestaurantRemoteInteractor
import club.dalvevan.eateryapp.model.repository.UserDataRemoteInteractor
import club.dalvevan.eateryapp.model.repository.UserDataRepository
import club.dalvevan.eateryapp.models.EstablishmentDeliveryObject
import club.dalvevan.eateryapp.network.interactors.DeliveryRemoteInteractor
import club.dalvevan.eateryapp.repository.sharedprefs.SharedPreferencesHelper
import club.dalvevan.eateryapp.usecases.library.repository.repository.DataSourceError
import club.dalvevan.eateryapp.usecases.library.repository.repository.DataSourceResult
import com.google.android.gms.maps.model.LatLng
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The interactors, wired as DataModule wires them, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {

    private val app = RuntimeEnvironment.getApplication()
    private val module = DataModule()
    /**
     * This one prefs object goes to CustomHeaders, LoginRemoteInteractor and
     * DeliveryRemoteInteractor, so all of them see one session state.
     */
    private val prefs = module.provideLoginSharedPrefHelper(app)
    private val gson = module.provideGson()
    private val api = module.provideApiService(module.provideOkHttpClient(CustomHeaders(prefs)), gson)
    private val users = UserRemoteDataSource(api)
    private val login = LoginRemoteInteractor(api, prefs)
    private val userData = UserDataRemoteInteractor(api, users)
    private val delivery = DeliveryRemoteInteractor(api, prefs)

    /**
     * A failure result makes this cast throw ClassCastException, which fails the test.
     */
    private fun <T> DataSourceResult<T>.data(): T = (this as DataSourceResult.Success).data

    private fun DataSourceResult<*>.error(): DataSourceError {
        var error: DataSourceError? = null
        // getContentIfNotHandled hands an error over only once; a success, or an error already
        // handled, leaves null, and the !! below throws.
        getResultSafe(onSuccess = {}, onError = { error = it.getContentIfNotHandled() })
        return error!!
    }

    /**
     * The suffix runs from 1000000 to 9999998 and is always seven digits, so each run signs up an
     * unused number and verifyCode reports a new user.
     */
    private fun freshPhone() = "38067" + (1_000_000 + (Math.random() * 8_999_999).toInt())

    /** Asks the stand-in for a code and reads it from its SMS log line. */
    private fun requestCode(phone: String): String = runBlocking {
        val out = System.out
        val log = ByteArrayOutputStream()
        // The server prints in this JVM, so everything printed during sendCode is captured;
        // finally restores System.out even when the call fails.
        System.setOut(PrintStream(log, true))
        try {
            login.sendCode(phone).data()
        } finally {
            System.setOut(out)
        }
        // Matches this phone's line with or without a leading plus; if there is no such line, the
        // !! throws.
        Regex("SMS to \\+?$phone: code (\\d+)").find(log.toString())!!.groupValues[1]
    }

    @Test
    fun readsEstablishmentsOfAllCitiesAndTheDeliveryCatalog() = runBlocking {
        val cities = GeneralRemoteInteractor(api).getCities().data()
        val restaurants = RestaurantRemoteInteractor(api)
        // The default city setting stands for all cities.
        val all = restaurants.getRestaurantsByCityId(prefs.token, SharedPreferencesHelper.ALL_CITIES).data()
        // The establishments' cities are exactly the set of known cities, no more and no fewer.
        assertEquals(cities.map { it.id }.toSet(), all.map { it.cityId }.toSet())
        val one = restaurants.getRestaurantsByCityId(prefs.token, cities[1].id).data()
        // Filtering by the second city gives a non-empty, strictly smaller list holding only that
        // city; this needs at least two cities.
        assertTrue(one.isNotEmpty() && one.size < all.size && one.all { it.cityId == cities[1].id })

        var list: List<EstablishmentDeliveryObject>? = null
        // The list arrives through subscribe rather than as a return value, so the main looper is
        // run until the callback has set it.
        delivery.loadDeliveryEstablishments().subscribe { list = it.data() }
        TestBackend.waitUntil { list != null }
        // The list comes without categories; a catalog only comes with the load by id, done here
        // for the first establishment with menuIsDelivery set.
        assertTrue(list!!.all { it.categories == null })
        val withMenu = list!!.first { it.menuIsDelivery }
        val catalog = delivery.loadDeliveryEstablishmentById(withMenu.id).data().categories!!
        assertTrue(catalog.isNotEmpty() && catalog.all { it.products.isNotEmpty() })
    }

    @Test
    fun loginSavesTheProfileAndLogoutEndsTheSession() = runBlocking {
        val phone = freshPhone()
        // A fresh number makes isNewUser true, and the stored session turns the guest flag off.
        assertTrue(login.verifyCode(phone, requestCode(phone)).data().isNewUser)
        val token = prefs.token
        assertFalse(prefs.isGuest)

        // Saves the name, surname, birth date and city id c2; the answer echoes the surname back.
        val saved = userData.postUserData(token, UserDataObjectPost("Ivan", "Petrenko", "01.02.1990", "c2")).data()
        assertEquals("Petrenko", saved.surname)
        // The repository is given the app database as well as the remote source; after
        // loadUserData, getCachedUserData returns the saved name.
        val repository = UserDataRepository(users, module.provideAppDatabase(app), prefs, gson)
        assertEquals("c2", repository.loadUserData().data().cityId)
        assertEquals("Ivan", repository.getCachedUserData()!!.name)

        login.logout()
        assertTrue(prefs.isGuest)
        // After logout, the server refuses the old token with 401.
        assertEquals(401, userData.getUserData(token).error().code)
    }

    @Test
    fun refusesAWrongCodeAndAnUnknownToken() = runBlocking {
        val phone = freshPhone()
        val code = requestCode(phone)
        // Whichever code was sent, the other one of 0000 and 1111 is sure to be wrong.
        val wrong = login.verifyCode(phone, if (code == "0000") "1111" else "0000").error()
        assertTrue(wrong.isServerError)
        assertEquals(422, wrong.code)
        assertEquals("Wrong code", wrong.message)
        // A failed verify leaves the app signed out as a guest.
        assertTrue(prefs.isGuest)

        val bad = userData.getUserData("not-a-token").error()
        // An unknown token gives 401, flagged as a server error.
        assertEquals(401 to true, bad.code to bad.isServerError)
    }

    @Test
    fun deliveryZonesFromTheStandInHoldTheirPoints() = runBlocking {
        val restaurants = RestaurantRemoteInteractor(api)
        // e1 delivers free within 2 km and for 40 within 5 km; e3 does not deliver.
        val e1 = restaurants.getRestaurantById("e1").data()
        // Adds km / 110.57 to the latitude: 0.5 km moves about 0.0045 degrees north, 3.5 km about
        // 0.0317.
        val kmNorth = { km: Double -> LatLng(e1.latitude + km / 110.57, e1.longitude) }
        assertEquals(0.0, e1.findDeliveryZone(kmNorth(0.5))!!.price, 0.0)
        assertEquals(40.0, e1.findDeliveryZone(kmNorth(3.5))!!.price, 0.0)
        // At 8 km the point lies past both zones, so findDeliveryZone returns null.
        assertNull(e1.findDeliveryZone(kmNorth(8.0)))
        val e3 = restaurants.getRestaurantById("e3").data()
        assertNotNull(e3.deliveryZones)
        // e3 has a zone list, yet it still refuses delivery at its own location.
        assertFalse(e3.isDeliveryAvailable(LatLng(e3.latitude, e3.longitude)))
    }

    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { TestBackend.server }
    }
}
