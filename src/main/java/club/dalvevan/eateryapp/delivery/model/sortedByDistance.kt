/*
 * Fills in each establishment's distance as a side effect and returns a new, nearest-first list,
 * leaving the input list's order as it was.
 */
package club.dalvevan.eateryapp.delivery.model

import android.location.Location
import club.dalvevan.eateryapp.models.EstablishmentDeliveryObject

/** Sets each establishment's distance from location, in kilometres, and sorts nearest first. */
fun sortedByDistance(
    establishments: List<EstablishmentDeliveryObject>,
    location: Location
): List<EstablishmentDeliveryObject> {
    val result = FloatArray(1)
    establishments.forEach {
        Location.distanceBetween(location.latitude, location.longitude, it.latitude, it.longitude, result)
        // distanceBetween writes metres into result[0], so 2500 becomes 2.5.
        it.distance = result[0] / 1000f
    }
    return establishments.sortedBy { it.distance }
}
