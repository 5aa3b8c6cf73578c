/*
 * Tracks the camera target and its address on the delivery map screen. Camera moves come from two
 * sources, merged in combinedLocation: the device or default location, and an address picked in
 * search. Each settled camera position goes to setCurrentAddress, which resolves it over the
 * network and drops stale answers. The accepted address is kept in a companion field so a later
 * instance can start from it.
 */
package club.dalvevan.eateryapp.viewmodel

import android.location.Location
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import club.dalvevan.eateryapp.models.AddressObject
import club.dalvevan.eateryapp.network.interactors.DeliveryRemoteInteractor
import club.dalvevan.eateryapp.usecases.library.base.usecases.Event
import club.dalvevan.eateryapp.usecases.library.base.usecases.LocationManager
import club.dalvevan.eateryapp.usecases.library.base.viewmodel.BaseViewModel
import club.dalvevan.eateryapp.usecases.library.repository.network.launchSafe
import club.dalvevan.eateryapp.usecases.library.repository.repository.DataSourceError
import club.dalvevan.eateryapp.usecases.library.repository.repository.ResponseErrorLiveData
import club.dalvevan.eateryapp.viewmodel.restaurants.LOCATION_PERMISSION
import com.google.android.gms.maps.model.LatLng
import javax.inject.Inject

/**
 * The address picked on a delivery map: where the camera should go (the device's location, a
 * default one, or a searched address) and the address at the camera's target.
 */
class DeliveryMapViewModel @Inject constructor(
    private val deliveryRemoteInteractor: DeliveryRemoteInteractor
) : BaseViewModel() {

    /** A searched address to move to, and the user's (or the default) location. */
    class LocationHolder(val searchLocation: Event<LatLng>?, val currentLocation: Event<AddressObject>?)

    var permissionStatus = LOCATION_PERMISSION.IN_PROCESS

    /** The address at the camera's target, once resolved. */
    var searchAddress: AddressObject? = null
        private set

    /** Whether searchAddress belongs to the current camera position. */
    var isSearchAddress = false
        private set

    /** The text of searchAddress. */
    var currentAddress: String? = null
        private set

    val addressLoaded = MutableLiveData<Event<String>>()
    val addressLoadFail = ResponseErrorLiveData()
    val searchResults = MutableLiveData<List<AddressObject>>()

    private val searchLocation = MutableLiveData<Event<LatLng>>()
    private val currentLocation = MutableLiveData<Event<AddressObject>>()
    /**
     * Each source change posts a holder carrying the newest value of both sources; the Event
     * wrappers let the observer act once per value even though the other field repeats.
     */
    val combinedLocation = MediatorLiveData<LocationHolder>().apply {
        addSource(searchLocation) { value = LocationHolder(it, currentLocation.value) }
        addSource(currentLocation) { value = LocationHolder(searchLocation.value, it) }
    }

    private var locationReceived = false
    private var addressRequest = 0

    val locationResult = object : LocationManager.LocationResult() {
        override fun gotLocation(location: Location?) {
            // When the device gives no fix, the location falls back to the saved address or an
            // establishment.
            if (location == null) {
                selectDefaultLocation()
                return
            }
            locationReceived = true
            currentLocation.value = Event(AddressObject(lat = location.latitude, lng = location.longitude))
        }
    }

    fun locationReceived() = locationReceived

    fun onCreate() {
        // Skipped when a location is already set, so the screen keeps its place when it comes back
        // with this view model.
        if (currentLocation.value == null) selectDefaultLocation()
    }

    /**
     * The camera may move (or the screen came back): the address shown stays until the camera
     * settles, when setCurrentAddress resolves the new one.
     */
    fun positionUpdated() = Unit

    /** Resolves the address at the camera's target; an answer for an older position is dropped. */
    fun setCurrentAddress(point: LatLng) {
        // Cleared at once, so until the new answer arrives searchAddress is not treated as
        // belonging to the current position.
        isSearchAddress = false
        // Example: two camera moves start requests 1 and 2; if request 1 answers last, 1 != 2 and
        // its address is dropped.
        val request = ++addressRequest
        // Failures thrown outside the result are wrapped into the same error type and posted on
        // addressLoadFail.
        launchSafe(onError = { addressLoadFail.value = Event(DataSourceError(-1, false, it)) }) {
            deliveryRemoteInteractor.getAddress(point).getResultSafe({ address ->
                if (request != addressRequest) return@getResultSafe
                searchAddress = AddressObject(address.street, address.secondaryAddress, point.latitude, point.longitude)
                // Uses the secondary address when present, else the street.
                currentAddress = address.secondaryAddress ?: address.street
                isSearchAddress = true
                addressLoaded.value = Event(currentAddress!!)
            }, { addressLoadFail.value = it })
        }
    }

    /** The last saved address, else the first delivery establishment. */
    fun selectDefaultLocation() {
        // Called both from onCreate and when the device gives no fix; the first location set wins.
        if (currentLocation.value != null) return
        savedAddress?.let {
            currentLocation.value = Event(it)
            return
        }
        addDisposable(deliveryRemoteInteractor.loadDeliveryEstablishments().subscribe({ result ->
            result.getResultSafe({ list ->
                val establishment = list.firstOrNull { it.hasDelivery } ?: list.firstOrNull()
                // Checked again because the device location may have arrived while the list
                // loaded.
                if (establishment != null && currentLocation.value == null) {
                    currentLocation.value = Event(AddressObject(lat = establishment.latitude, lng = establishment.longitude))
                }
            }, { addressLoadFail.value = it })
        }, { addressLoadFail.value = Event(DataSourceError(-1, false, it)) }))
    }

    fun saveNewAddress() {
        // A null searchAddress clears the saved one.
        savedAddress = searchAddress
    }

    fun search(query: String) {
        // A blank query empties the results without sending a request.
        if (query.isBlank()) return searchResults.postValue(emptyList())
        launchSafe(onError = { addressLoadFail.value = Event(DataSourceError(-1, false, it)) }) {
            deliveryRemoteInteractor.searchAddress(query).getResultSafe({ searchResults.value = it }, {
                addressLoadFail.value = it
            })
        }
    }

    /** An address picked in the search: the camera goes there. */
    fun onAddressFound(address: AddressObject) {
        // An address without coordinates moves nothing.
        address.toLatLng()?.let { searchLocation.value = Event(it) }
    }

    /**
     * savedAddress is shared by every instance, so a new map screen starts at it.
     */
    companion object {
        /** The address last accepted, for the rest of the process. */
        private var savedAddress: AddressObject? = null
    }
}
