/*
 * Fetches one location through the platform LocationManager, imported as PlatformLocationManager.
 * getLocation checks permission, then which of GPS and network are on, then cached locations, and
 * only then asks for a live update. Every path that passes the permission check ends in exactly
 * one gotLocation call.
 */
package club.dalvevan.eateryapp.usecases.library.base.usecases

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import club.dalvevan.eateryapp.usecases.RxEvent
import javax.inject.Inject
import android.location.LocationManager as PlatformLocationManager

/**
 * Gets the device's location once, from the platform's location service.
 */
class LocationManager @Inject constructor() {

    /**
     * Callers subclass this to receive the result; when it comes from a live update or the
     * timeout, it arrives on the main thread.
     */
    abstract class LocationResult {
        /** The location, or null when none could be had. */
        abstract fun gotLocation(location: Location?)
    }

    /**
     * Without location permission runs onPermissionDenied, which by default asks for it through
     * the fragment, so the answer reaches its onRequestPermissionsResult with
     * REQUEST_LOCATION_PERMISSION. With location switched off, cancelListener runs, the result is
     * null and RxEvent.EventLocationRequestResult(false) goes out on RxBusGlobal. Otherwise
     * successListener runs and the result is the last known location or, failing that, the next
     * fix (null after LOCATION_TIMEOUT_MS without one).
     */
    fun getLocation(
        fragment: Fragment,
        locationResult: LocationResult,
        activity: Activity,
        successListener: () -> Unit = {},
        cancelListener: () -> Unit = {},
        onPermissionDenied: () -> Unit = {
            @Suppress("DEPRECATION")
            fragment.requestPermissions(PERMISSIONS, REQUEST_LOCATION_PERMISSION)
        }
    ) {
        // Returns without calling gotLocation, so after the permission answer the caller has to
        // call getLocation again.
        if (!hasPermission(activity)) {
            onPermissionDenied()
            return
        }
        val platform = activity.getSystemService(Context.LOCATION_SERVICE) as PlatformLocationManager
        // Keeps only the providers the device has and that are switched on; GPS stays first, so it
        // is the one asked for a live update.
        val providers = listOf(PlatformLocationManager.GPS_PROVIDER, PlatformLocationManager.NETWORK_PROVIDER)
            .filter { platform.allProviders.contains(it) && platform.isProviderEnabled(it) }
        if (providers.isEmpty()) {
            cancelListener()
            RxBusGlobal.publish(RxEvent.EventLocationRequestResult(false))
            locationResult.gotLocation(null)
            return
        }
        // Runs before any location arrives; it means location is on, not that a location was
        // found.
        successListener()
        try {
            // The newest cached location wins whatever its age: a network reading taken at time
            // 200 beats a GPS one taken at time 100.
            val lastKnown = providers.mapNotNull { platform.getLastKnownLocation(it) }.maxByOrNull { it.time }
            if (lastKnown != null) {
                locationResult.gotLocation(lastKnown)
                return
            }
            requestSingleFix(platform, providers.first(), locationResult)
        } catch (e: SecurityException) {
            locationResult.gotLocation(null)
        }
    }

    private fun requestSingleFix(platform: PlatformLocationManager, provider: String, result: LocationResult) {
        val handler = Handler(Looper.getMainLooper())
        // Makes the timeout and the listener exclusive: whichever runs first reports and the other
        // does nothing. Both run on the main looper, so the flag needs no lock.
        var delivered = false
        // lateinit lets the timeout, created first, remove the listener created after it.
        lateinit var listener: LocationListener
        val timeout = Runnable {
            if (delivered) return@Runnable
            delivered = true
            platform.removeUpdates(listener)
            result.gotLocation(null)
        }
        listener = LocationListener { location ->
            if (delivered) return@LocationListener
            delivered = true
            handler.removeCallbacks(timeout)
            // One update is enough, so updates stop here.
            platform.removeUpdates(listener)
            result.gotLocation(location)
        }
        try {
            // An interval and distance of zero ask for the first update as soon as possible; the
            // timeout is posted only after registration succeeds.
            platform.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper())
            handler.postDelayed(timeout, LOCATION_TIMEOUT_MS)
        } catch (e: SecurityException) {
            result.gotLocation(null)
        }
    }

    companion object {
        const val REQUEST_LOCATION_PERMISSION = 1001
        const val LOCATION_TIMEOUT_MS = 10_000L
        /**
         * hasPermission accepts either entry, so coarse location alone passes.
         */
        val PERMISSIONS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

        fun hasPermission(context: Context) = PERMISSIONS.any {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }
}
