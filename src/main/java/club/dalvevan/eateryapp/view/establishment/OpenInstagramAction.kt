/*
 * Opens the establishment's Instagram profile in the native app when getPackageInfo finds it.
 * Otherwise the catch branch opens the plain URL in any handler.
 */
package club.dalvevan.eateryapp.view.establishment

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import club.dalvevan.eateryapp.usecases.library.basicextensions.formatAsUrl

internal class OpenInstagramAction(
    private val fragment: EstablishmentDetailsFragment
) : () -> Unit {

    override fun invoke() {
        val intent = Intent(Intent.ACTION_VIEW)
        val instagram = fragment.estabDetails.instagramServer.formatAsUrl()
        try {
            val packageInfo: PackageInfo? =
                fragment.activity?.packageManager?.getPackageInfo("com.instagram.android", 0)
            if (packageInfo != null) {
                val instagramUrl: String = if (instagram.endsWith("/")) {
                    instagram.substring(0, instagram.length - 1)
                } else {
                    instagram
                }
                val url = instagramUrl.substring(instagramUrl.lastIndexOf("/") + 1)
                intent.data = Uri.parse("http://instagram.com/_u/$url")
                intent.setPackage("com.instagram.android")
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            // Reached only when the app is not installed, so the address from formatAsUrl is used
            // unchanged.
            intent.data = Uri.parse(instagram)
        }
        fragment.startActivity(intent)
    }

}
