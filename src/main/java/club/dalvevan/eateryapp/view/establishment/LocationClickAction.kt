/*
 * Opens a map route on tap. The location manager fetches the device position through a callback,
 * and a geo URI from that position to the establishment's coordinates is then sent as a view
 * intent. If the permission is denied, the fragment's permission request runs instead.
 */
package club.dalvevan.eateryapp.view.establishment

import android.content.Intent
import android.location.Location
import android.net.Uri
import android.view.View
import club.dalvevan.eateryapp.usecases.library.base.usecases.LocationManager
import timber.log.Timber

internal class LocationClickAction(
    private val fragment: EstablishmentDetailsFragment
) : (View) -> Unit {

    override fun invoke(view: View) {
        fragment.locationManager.getLocation(
            fragment,
            object : LocationManager.LocationResult() {
                override fun gotLocation(location: Location?) {
                    Timber.i("location loaded")
                    // A null fix ends here with nothing shown.
                    if (location != null) {
                        val uriBegin = "geo:${location.latitude},${location.longitude}"
                        val query =
                            "${fragment.estabDetails.latitude},${fragment.estabDetails.longitude}"
                        // E.g. a device at 40.1,-3.2 and a place at 40.2,-3.4 give
                        // "geo:40.1,-3.2?q=40.2,-3.4".
                        val uriString = "$uriBegin?q=$query"
                        val uri = Uri.parse(uriString)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        val launchIntent =
                            fragment.appContext.packageManager.getLaunchIntentForPackage("com.ubercab")
                        // getLaunchIntentForPackage returns null when the package is not
                        // installed, and only then is the intent left open to any app that handles
                        // geo URIs.
                        if (launchIntent != null) {
                            intent.setPackage("com.ubercab")
                            fragment.startActivity(intent)
                        } else {
                            fragment.startActivity(intent)
                        }
                    }
                }
            },
            fragment.requireActivity(),
            onPermissionDenied = {
                fragment.askForLocationPermission()
            }
        )
    }
}
