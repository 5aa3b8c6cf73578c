/*
 * Opens the establishment's Facebook page, preferring the native app. getPackageInfo throws
 * NameNotFoundException when the app is absent, and the catch branch then falls back to the plain
 * web URL; otherwise the URL is wrapped in the app's deep link.
 */
package club.dalvevan.eateryapp.view.establishment

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import club.dalvevan.eateryapp.usecases.library.basicextensions.formatAsUrl

internal class OpenFacebookAction(
    private val fragment: EstablishmentDetailsFragment
) : () -> Unit {

    override fun invoke() {
        val intent = Intent(Intent.ACTION_VIEW)
        val facebook = fragment.estabDetails.facebookServer.formatAsUrl()
        try {
            val pm: PackageManager? = fragment.activity?.packageManager
            val packageInfo: PackageInfo? = if (pm != null) {
                pm.getPackageInfo("com.facebook.katana", 0)
            } else {
                null
            }
            if (packageInfo != null) {
                val facebookUrl: String = if (facebook.endsWith("/")) {
                    facebook.substring(0, facebook.length - 1)
                } else {
                    facebook
                }
                intent.data = Uri.parse("fb://facewebmodal/f?href=$facebookUrl")
                // Pinning the package keeps the deep link from going to other handlers.
                intent.setPackage("com.facebook.katana")
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            intent.data = Uri.parse(facebook)
        }
        fragment.startActivity(intent)
    }

}
