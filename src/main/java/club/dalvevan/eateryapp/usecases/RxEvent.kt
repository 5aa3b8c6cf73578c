package club.dalvevan.eateryapp.usecases

import club.dalvevan.eateryapp.model.network.dtos.CityObject

/** The events sent over RxBusGlobal and RxBusReplay. */
sealed class RxEvent {
    /** The cities the backend serves, published on RxBusReplay once loaded. */
    class CitiesLoaded(val cities: ArrayList<CityObject>) : RxEvent()

    /** Whether the user let the device's location be used (false: location is switched off). */
    class EventLocationRequestResult(val isGranted: Boolean) : RxEvent()
}
