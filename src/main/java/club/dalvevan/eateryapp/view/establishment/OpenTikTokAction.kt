/*
 * Opens the establishment's TikTok profile in the native app when its package is found, rebuilding
 * the URL from the handle. A missing app throws NameNotFoundException, and the catch branch uses
 * the plain URL instead.
 */
package club.dalvevan.eateryapp.view.establishment

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import club.dalvevan.eateryapp.usecases.library.basicextensions.formatAsUrl

internal class OpenTikTokAction(
    private val fragment: EstablishmentDetailsFragment
) : () -> Unit {

    override fun invoke() {
        val intent = Intent(Intent.ACTION_VIEW)
        val tikTok = fragment.estabDetails.tiktokServer.formatAsUrl()
        try {
            val packageInfo: PackageInfo? =
                fragment.activity?.packageManager?.getPackageInfo("com.zhiliaoapp.musically", 0)
            if (packageInfo != null) {
                val tikTokUrl: String = if (tikTok.endsWith("/")) {
                    tikTok.substring(0, tikTok.length - 1)
                } else {
                    tikTok
                }
                val url = tikTokUrl.substring(tikTokUrl.lastIndexOf("@") + 1)
                intent.data = Uri.parse("https://www.tiktok.com/@$url")
                intent.setPackage("com.zhiliaoapp.musically")
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            intent.data = Uri.parse(tikTok)
        }
        fragment.startActivity(intent)
    }

}
