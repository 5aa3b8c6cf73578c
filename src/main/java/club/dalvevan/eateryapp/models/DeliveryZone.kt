/*
 * A delivery area with a point-in-polygon test; EstablishmentDeliveryObject.findDeliveryZone asks
 * each zone in turn.
 */
package club.dalvevan.eateryapp.models

import com.google.android.gms.maps.model.LatLng
import java.io.Serializable

/**
 * An area an establishment delivers to. outer is the polygon as [longitude, latitude] pairs;
 * color is a hex RGB without '#'; price is the delivery price inside the zone.
 */
class DeliveryZone(
    val id: String = "",
    val color: String = "2196F3",
    val outer: List<List<Double>>? = null,
    val price: Double = 0.0
) : Serializable {

    /** Even-odd ray casting; a point on a vertex or edge may fall either way. */
    fun contains(point: LatLng): Boolean {
        // A zone with no polygon contains no point.
        val polygon = outer ?: return false
        var inside = false
        var j = polygon.size - 1
        for (i in polygon.indices) {
            val (xi, yi) = polygon[i]
            val (xj, yj) = polygon[j]
            // Only edges that straddle the point's latitude count, which also keeps yj - yi from
            // being zero. Each such edge whose crossing lies east of the point flips inside, so an
            // odd count means the point is inside.
            if ((yi > point.latitude) != (yj > point.latitude) &&
                point.longitude < (xj - xi) * (point.latitude - yi) / (yj - yi) + xi
            ) inside = !inside
            j = i
        }
        return inside
    }
}
