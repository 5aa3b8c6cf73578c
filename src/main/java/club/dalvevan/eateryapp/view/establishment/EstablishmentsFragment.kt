package club.dalvevan.eateryapp.view.establishment

import android.content.Intent
import android.net.Uri

import androidx.fragment.app.Fragment

import club.dalvevan.eateryapp.delivery.view.safeStartActivity

/**
 * Prefers the Google Maps app when it is installed. Otherwise the intent stays unbound so any app
 * handling ACTION_VIEW can open it.
 */
fun Fragment.openGoogleMaps(uri: String) {
    val mapIntent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))

    // Проверка на наличие Google Maps
    context?.let { context ->
        try {
            // Throws if the package is missing; the catch leaves the intent without a package.
            context.packageManager.getPackageInfo("com.google.android.apps.maps", 0)
            mapIntent.setPackage("com.google.android.apps.maps")
        } catch (ex: Exception) {
            // Google Maps app is not installed
        }
    }
    safeStartActivity(mapIntent)
}
