/*
 * Maps coordinate pairs to any point type through the caller's mapper; values past the second are
 * ignored, so [1.0, 2.0, 3.0] gives mapper(1.0, 2.0).
 */
package club.dalvevan.eateryapp.utils.location

object LocationHelper {
    /**
     * Turns coordinate pairs into points: mapper gets each pair's first value, then its second.
     * Pairs with fewer than two values are skipped.
     */
    fun <T> mapToCoordinate(coordinates: List<List<Double>>, mapper: (Double, Double) -> T): List<T> =
        coordinates.filter { it.size >= 2 }.map { mapper(it[0], it[1]) }
}
