/*
 * Loads delivery establishments, keeps those offering the chosen delivery type, sorts them by
 * distance from the user's address, and publishes them filtered by the city stored in shared
 * preferences. onCreate must run first, because it sets the token, location and delivery type that
 * the loaders read. It then registers a preference listener, starts both loads and subscribes to
 * location-permission results. Establishments and cities arrive independently, so each path
 * re-filters the shared establishmentsList once the other's data exists. The preference listener
 * is removed in onCleared.
 */
package club.dalvevan.eateryapp.viewmodel

import android.content.SharedPreferences
import android.location.Location
import androidx.lifecycle.MutableLiveData
import club.dalvevan.eateryapp.delivery.model.sortedByDistance
import club.dalvevan.eateryapp.model.network.dtos.CityObject
import club.dalvevan.eateryapp.models.AddressObject
import club.dalvevan.eateryapp.models.DeliveryType
import club.dalvevan.eateryapp.models.EstablishmentDeliveryObject
import club.dalvevan.eateryapp.network.interactors.DeliveryRemoteInteractor
import club.dalvevan.eateryapp.repository.sharedprefs.SharedPreferencesHelper
import club.dalvevan.eateryapp.usecases.RxEvent
import club.dalvevan.eateryapp.usecases.library.base.usecases.Event
import club.dalvevan.eateryapp.usecases.library.base.usecases.RxBusGlobal
import club.dalvevan.eateryapp.usecases.library.base.usecases.RxBusReplay
import club.dalvevan.eateryapp.usecases.library.base.util.tokenPattern
import club.dalvevan.eateryapp.usecases.library.base.viewmodel.BaseViewModel
import club.dalvevan.eateryapp.usecases.library.repository.network.launchSafe
import club.dalvevan.eateryapp.usecases.library.repository.repository.DataSourceError
import club.dalvevan.eateryapp.usecases.library.repository.repository.ResponseErrorLiveData
import timber.log.Timber
import javax.inject.Inject

class EstablishmentsDeliveryViewModel @Inject constructor(
    private val deliveryRemoteInteractor: DeliveryRemoteInteractor,
    val sharedPreferencesHelper: SharedPreferencesHelper
): BaseViewModel() {

    private val loginSharedPrefHelper = sharedPreferencesHelper.loginPrefs
    /**
     * Read once at construction, so isGuest does not reflect later login changes.
     */
    private val guest = loginSharedPrefHelper.isGuest
    lateinit var token: String
    lateinit var currentDeliveryType: DeliveryType
    lateinit var currentLocation: Location
    var cityList: List<CityObject>? = null
    /**
     * Index into cityList of the selected city; stays 0 until cities arrive or the preference
     * changes.
     */
    var currentCityPosition: Int = 0
    private var cityChangedListener: SharedPreferences.OnSharedPreferenceChangeListener? = null

    private var establishmentsList = ArrayList<EstablishmentDeliveryObject>()

    /**
     * First is true when there are at least two cities; second is the selected city's name.
     */
    val cityLoadedEvent = MutableLiveData<Pair<Boolean, String>>()
    val establishmentsLoadedEvent = MutableLiveData<List<EstablishmentDeliveryObject>>()
    val establishmentsLoadErrorEvent = ResponseErrorLiveData()
    val locationEnabledEvent = MutableLiveData<Boolean>()

    fun isGuest() = guest

    fun onCreate(userAddress: AddressObject, deliveryType: DeliveryType) {
        // The lateinit fields below are set here, so reading them before onCreate throws.
        token = loginSharedPrefHelper.getToken().tokenPattern()
        currentLocation = Location("").apply {
            // A null lat or lng throws NullPointerException here.
            latitude = userAddress.lat!!
            longitude = userAddress.lng!!
        }
        currentDeliveryType = deliveryType

        registerCityChangeListener()
        loadEstablishments()
        loadCities()

        // Forwards each location-permission result as a Boolean for observers.
        addDisposable(RxBusGlobal.listen(RxEvent.EventLocationRequestResult::class.java).subscribe {
            locationEnabledEvent.value = it.isGranted
        })
    }

    private fun loadEstablishments() {
        launchSafe(block = {
            deliveryRemoteInteractor.loadDeliveryEstablishments()
                .subscribe({ result ->
                    result.getResultSafe({ list ->
                        establishmentsList = ArrayList(list.filter { it.hasDeliveryType(currentDeliveryType) })
                        // An empty result is published as is, skipping sorting and city filtering.
                        if (establishmentsList.isEmpty()) {
                            establishmentsLoadedEvent.value = establishmentsList
                        } else {
                            sortEstablishments()
                            establishmentsLoadedEvent.value = filterEstablishmentByCity(establishmentsList)
                        }
                    }, { establishmentsLoadErrorEvent.value = it })
                }, {
                    // stream errors are ignored
                })
        }, onError = this::handleEstablishmentsLoadError)

    }

    /**
     * Ordering is by distance, and sortedBy is stable, so distance order survives within each
     * group. Because false sorts before true, for A (1 km, unavailable), B (2 km, available) and C
     * (3 km, available) the result is B, C, A.
     */
    private fun sortEstablishments() {
        // by distance, then establishments with available delivery first
        establishmentsList = ArrayList(sortedByDistance(establishmentsList, currentLocation)
            .sortedBy { !it.isDeliveryAvailable })
    }

    private fun handleEstablishmentsLoadError(error: Throwable) {
        // Exceptions thrown while launching the load are wrapped with code -1 and delivered
        // through the same error event as result errors.
        establishmentsLoadErrorEvent.value = Event(DataSourceError(-1, false, error))
    }

    private fun loadCities() {
        addDisposable(RxBusReplay.listen(RxEvent.CitiesLoaded::class.java).subscribe({ event ->
            val preferenceCity = sharedPreferencesHelper.currentCity
            cityList = event.cities
            // The loop does not stop at a match. With ALL_CITIES every city matches, so the last
            // city's name and index win. If nothing matches, cityLoadedEvent stays unset.
            event.cities.forEachIndexed { index, cityObject ->
                if (preferenceCity == cityObject.id || preferenceCity == SharedPreferencesHelper.ALL_CITIES) {
                    cityLoadedEvent.value = Pair(event.cities.size >= 2, cityObject.cityName)
                    currentCityPosition = index
                }
            }
            // Establishments are not loaded yet; loadEstablishments will filter them when they
            // arrive.
            if (establishmentsList.isEmpty()) return@subscribe
            establishmentsLoadedEvent.value = filterEstablishmentByCity(establishmentsList)
        }, {
            Timber.e(it)
        }))
    }

    private fun filterEstablishmentByCity(establishments: List<EstablishmentDeliveryObject>): List<EstablishmentDeliveryObject> {
        val preferenceCity = sharedPreferencesHelper.currentCity
        // With ALL_CITIES the whole stored list is returned unfiltered.
        if (preferenceCity == SharedPreferencesHelper.ALL_CITIES) {
            return this.establishmentsList
        }
        // Until a city has been resolved, no city filter is applied and the list passes through
        // unchanged.
        if (cityLoadedEvent.value != null) {
            return establishments.filter { it.cityId == preferenceCity }
        }
        return establishments
    }

    private fun registerCityChangeListener() {
        Timber.i("listener registered")
        cityChangedListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            Timber.i("key received $key")
            // Ignores changes to any preference other than the current city.
            if (key != sharedPreferencesHelper.CURRENT_CITY) return@OnSharedPreferenceChangeListener
            val citySharedPref = sharedPreferencesHelper.currentCity
            Timber.i("city = $citySharedPref")
            // City changes made before the city list arrives are skipped here; loadCities reads
            // the preference itself later.
            if (cityList == null) return@OnSharedPreferenceChangeListener
            // If no city id matches, position falls back to 0 and the name is empty.
            var pair = Pair(0, "")
            cityList!!.forEachIndexed { index, cityObject ->
                if (cityObject.id == citySharedPref) {
                    pair = Pair(index, cityObject.cityName)
                }
            }
            currentCityPosition = pair.first
            cityLoadedEvent.value = Pair(cityList!!.size >= 2, pair.second)
            // Re-publishes the already sorted list under the new city filter, without reloading.
            establishmentsLoadedEvent.value = filterEstablishmentByCity(establishmentsList)
        }
        sharedPreferencesHelper.sharedPreferences.registerOnSharedPreferenceChangeListener(cityChangedListener)
    }

    override fun onCleared() {
        super.onCleared()
        // Unregistering stops preference callbacks from reaching this cleared view model.
        if (cityChangedListener != null) {
            sharedPreferencesHelper
                .sharedPreferences
                .unregisterOnSharedPreferenceChangeListener(cityChangedListener)
        }
    }
}
