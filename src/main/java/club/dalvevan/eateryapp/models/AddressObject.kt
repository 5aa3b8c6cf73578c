/*
 * An address value passed between geocoding answers, screens and orders; coordinates and toLatLng
 * derive other forms from lat and lng.
 */
package club.dalvevan.eateryapp.models

import com.google.android.gms.maps.model.LatLng

/**
 * An address: street (street and house), secondaryAddress (the full line shown to the user),
 * its coordinates and, in orders, the apartment.
 */
class AddressObject(
    val street: String = "",
    val secondaryAddress: String? = null,
    val lat: Double? = null,
    val lng: Double? = null,
    val apartments: String? = null
) : SerialParcelable() {

    /** "lat,lng", each part empty when unknown. */
    val coordinates: String
        get() = "${lat ?: ""},${lng ?: ""}"

    /**
     * Null unless both lat and lng are set; for example, lat 50.4 with lng null gives null.
     */
    fun toLatLng(): LatLng? = if (lat != null && lng != null) LatLng(lat, lng) else null

    companion object {
        @JvmField
        val CREATOR = serialCreator<AddressObject>()
    }
}
