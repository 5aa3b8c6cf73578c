/*
 * Callback for a tapped distance, carrying that place's latitude and longitude.
 */
package club.dalvevan.eateryapp.view.establishment

interface DistanceClickListener {
    fun onDistanceClicked(latitude: Float, longitude: Float)
}
