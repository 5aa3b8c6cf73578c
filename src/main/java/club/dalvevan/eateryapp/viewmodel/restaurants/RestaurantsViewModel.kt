/*
 * Loads the restaurants of the user's chosen city and posts them to LiveData, sorted by distance
 * when a location fix is available. onCreate registers a preference listener for city changes,
 * then subscribes to the cities event, which picks the current city and calls loadRestaurants.
 * Restaurants, the location callback and the permission methods each end in
 * checkAndPostRestaurants, so whichever arrives last posts the list. They share restaurantsList,
 * currentLocation and the permission and location flags.
 */
package club.dalvevan.eateryapp.viewmodel.restaurants

import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.location.Location

import androidx.lifecycle.MutableLiveData

import club.dalvevan.eateryapp.model.network.dtos.CityObject
import club.dalvevan.eateryapp.model.repository.RestaurantRemoteInteractor
import club.dalvevan.eateryapp.models.EstablishmentDeliveryObject
import club.dalvevan.eateryapp.repository.sharedprefs.SharedPreferencesHelper
import club.dalvevan.eateryapp.usecases.RxEvent
import club.dalvevan.eateryapp.usecases.library.base.usecases.Event
import club.dalvevan.eateryapp.usecases.library.base.usecases.LocationManager
import club.dalvevan.eateryapp.usecases.library.base.usecases.RxBusGlobal
import club.dalvevan.eateryapp.usecases.library.base.usecases.RxBusReplay
import club.dalvevan.eateryapp.usecases.library.base.util.tokenPattern
import club.dalvevan.eateryapp.usecases.library.base.viewmodel.BaseViewModel
import club.dalvevan.eateryapp.usecases.library.repository.network.launchSafe
import club.dalvevan.eateryapp.usecases.library.repository.repository.DataSourceError
import club.dalvevan.eateryapp.usecases.library.repository.repository.ResponseErrorLiveData

import io.reactivex.functions.Consumer

import javax.inject.Inject

import timber.log.Timber

class RestaurantsViewModel @Inject constructor(
    private val restaurantRemoteInteractor: RestaurantRemoteInteractor,
    private val sharedPreferencesHelper: SharedPreferencesHelper
) : BaseViewModel() {

    /**
     * Pair of city id to city name.
     */
    var currentCity: Pair<String, String>? = null
    var currentCityPosition: Int = 0
    lateinit var token: String
    var locationLoaded = false
    var isLocationValid = false
    var cityLoaded = false
    var cityList: ArrayList<CityObject>? = null

    /**
     * While this stays IN_PROCESS, no branch of checkAndPostRestaurants matches, so non-empty
     * lists are held back.
     */
    var permissionStatus: LOCATION_PERMISSION = LOCATION_PERMISSION.IN_PROCESS
    var restaurantsList: ArrayList<EstablishmentDeliveryObject> = ArrayList()
    var currentCityRestList: ArrayList<EstablishmentDeliveryObject> = ArrayList()

    val restaurantsLoadedEvent = MutableLiveData<ArrayList<EstablishmentDeliveryObject>>()
    val restaurantsLoadErrorEvent = ResponseErrorLiveData()
    val locationEnabledEvent = MutableLiveData<Boolean>()
    val cityLoadedEvent = MutableLiveData<Pair<Boolean, String>>() //is showChangeEnabled, cityName

    var listener: OnSharedPreferenceChangeListener? = null

    /**
     * Updated in place by locationResult; sortAndPostRestaurants measures every distance from it.
     */
    val currentLocation = Location("")

    fun onCreate() {
        token = sharedPreferencesHelper.loginPrefs.token.tokenPattern()
        // Registered before receiveCities, but the listener returns early until cityList has been
        // filled.
        citySharePrefSubscription()
        receiveCities()

        addDisposable(
            RxBusGlobal.listen(RxEvent.EventLocationRequestResult::class.java)
                .subscribe(Consumer {
                    // Only relays the result; permissionStatus changes only through
                    // permissionGranted or permissionDenied.
                    locationEnabledEvent.value = it.isGranted
                })
        )

    }
    private fun receiveCities() {
        addDisposable(
            RxBusReplay.listen(RxEvent.CitiesLoaded::class.java)
                .subscribe(
                    Consumer { citiesLoaded ->
                        val currentCityId = sharedPreferencesHelper.currentCity
                        cityList = citiesLoaded.cities
                        cityLoaded = true
                        // Every city matches when the saved id is ALL_CITIES, so the last one
                        // wins: for cities A, B, C the position becomes 2 and the event is (true,
                        // C's name). If no city matches, currentCity and the event are left
                        // unchanged.
                        citiesLoaded.cities.forEachIndexed { i, city ->
                            if (currentCityId == city.id || currentCityId == SharedPreferencesHelper.ALL_CITIES) {
                                currentCity = city.id to city.cityName
                                cityLoadedEvent.value = (citiesLoaded.cities.size >= 2) to city.cityName
                                currentCityPosition = i
                            }
                        }
                        // Passes the saved id, which may be ALL_CITIES rather than the id chosen
                        // above.
                        loadRestaurants(currentCityId)
                    },
                    { timber.log.Timber.e(it) })
        )
    }

    private fun loadRestaurants(cityId: String) {
        // Exceptions thrown in the block go to handleRestaurantsLoadError; failed results go
        // straight to restaurantsLoadErrorEvent.
        launchSafe({ handleRestaurantsLoadError(it) }) {
            restaurantRemoteInteractor
                .getRestaurantsByCityId(sharedPreferencesHelper.loginPrefs.token, cityId)
                .getResultSafe({
                    restaurantsList = it
                    // checkAndPostRestaurants never posts an empty list, so it is posted here
                    // directly.
                    if (restaurantsList.isEmpty()) {
                        restaurantsLoadedEvent.value = restaurantsList
                    }
                    checkAndPostRestaurants()
                }, { restaurantsLoadErrorEvent.value = it })
        }
    }

    val locationResult: LocationManager.LocationResult =
        object : LocationManager.LocationResult() {
            override fun gotLocation(location: Location?) {
                Timber.i("location loaded")
                // A null fix still counts as loaded, but invalid, so the list can be posted
                // without distance sorting.
                when (location) {
                    null -> {
                        isLocationValid = false
                        locationLoaded = true
                    }
                    else -> {
                        isLocationValid = true
                        currentLocation.latitude = location.latitude
                        currentLocation.longitude = location.longitude
                        locationLoaded = true
                    }
                }
                checkAndPostRestaurants()
            }
        }

    fun checkAndPostRestaurants() {

        // Branches: granted with a valid fix recomputes distances; denied posts using stored
        // distances; granted without a valid fix posts at once. With permission granted but no fix
        // yet, the third branch posts first and the first branch posts again once a valid fix
        // arrives.
        when {
            isLocationValid and
                    (permissionStatus == LOCATION_PERMISSION.GRANTED) and
                    locationLoaded and
                    !restaurantsList.isEmpty() -> sortAndPostRestaurants()

            (permissionStatus == LOCATION_PERMISSION.DENIED) and
                    !restaurantsList.isEmpty() -> postRestaurants()

            !isLocationValid and
                    (permissionStatus == LOCATION_PERMISSION.GRANTED) and
                    !restaurantsList.isEmpty() -> postRestaurants()
        }
    }

    private fun citySharePrefSubscription() {
        Timber.i("listener registered")
        listener = OnSharedPreferenceChangeListener { _, key ->
            Timber.i("key received $key")
            // Reacts only to changes of the current-city key.
            if (key == sharedPreferencesHelper.CURRENT_CITY) {
                val cityId = sharedPreferencesHelper.currentCity
                Timber.i("city = $cityId")
                val cities: ArrayList<CityObject>? = cityList
                if (cities == null) {
                    return@OnSharedPreferenceChangeListener
                }
                // An id that is not in the list, such as ALL_CITIES, yields index 0 with an empty
                // name.
                val city = findCityById(cities, cityId)
                cityLoadedEvent.value = (cities.size >= 2) to city.second
                currentCityPosition = city.first
                currentCity = cityId to city.second
                loadRestaurants(cityId)
            }
        }
        sharedPreferencesHelper.sharedPreferences
            .registerOnSharedPreferenceChangeListener(this.listener)
    }

    private fun findCityById(cities: ArrayList<CityObject>, cityId: String): Pair<Int, String> {
        // The first city with a matching id wins.
        cities.forEachIndexed { index, cityObject ->
            if (cityObject.id == cityId) {
                return index to cityObject.cityName
            }
        }
        return 0 to ""
    }

    private fun sortListWithDistance(list: ArrayList<EstablishmentDeliveryObject>): ArrayList<EstablishmentDeliveryObject> {
        // Returns a new list, so restaurantsList keeps its server order. Without a fresh location,
        // distances already stored on the items decide the order.
        return ArrayList(list.sortedWith(Comparator { o1, o2 -> compareValues(o1.distance, o2.distance) }))
    }

    fun permissionDenied() {
        // Re-evaluates so a list that has already loaded is posted now.
        permissionStatus = LOCATION_PERMISSION.DENIED
        checkAndPostRestaurants()
    }

    fun permissionGranted() {
        permissionStatus = LOCATION_PERMISSION.GRANTED
        checkAndPostRestaurants()
    }

    private fun sortAndPostRestaurants() {
        // One Location is reused for each restaurant to avoid allocating per item.
        val location = Location("")
        restaurantsList.forEach {
            location.latitude = it.latitude
            location.longitude = it.longitude
            // distanceTo gives metres, so 2500 m becomes 2.5. The distance is written onto the
            // items in restaurantsList, so later postings sort by these values.
            it.distance = currentLocation.distanceTo(location) / 1000//convert to KM
        }
        timber.log.Timber.i("sortRestaurants")
        postRestaurants()
    }

    private fun postRestaurants() {
        // Replaces currentCityRestList with a sorted copy on every post.
        currentCityRestList = sortListWithDistance(restaurantsList)
        timber.log.Timber.i("postRestaurants")
        restaurantsLoadedEvent.value = currentCityRestList
    }

    override fun onCleared() {
        super.onCleared()
        // Stops city changes from reloading data after the view model is cleared.
        listener?.let { sharedPreferencesHelper.sharedPreferences.unregisterOnSharedPreferenceChangeListener(it) }
    }

    private fun handleRestaurantsLoadError(err: Throwable) {
        // Thrown exceptions reach observers through the same LiveData as failed results.
        restaurantsLoadErrorEvent.value = Event(DataSourceError(-1, false, err))
    }
}
