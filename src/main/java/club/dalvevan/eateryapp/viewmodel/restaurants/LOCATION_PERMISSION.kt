/*
 * Three states of the location permission request.
 */
package club.dalvevan.eateryapp.viewmodel.restaurants

/**
 * Where the location permission stands: asked and not answered yet, granted, or denied.
 */
enum class LOCATION_PERMISSION {
    IN_PROCESS, GRANTED, DENIED
}
