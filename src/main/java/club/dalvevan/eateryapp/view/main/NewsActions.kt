/*
 * Sorts a news item's action value into a phone number, a Facebook, Instagram or TikTok link, or a
 * plain link, and opens links in an app or the browser. The network checks compare the parsed
 * host, so a value without a host matches none of them. Both open functions trim the value and
 * pass it through formatAsUrl before parsing it, and they add FLAG_ACTIVITY_NEW_TASK because the
 * given context need not be an activity.
 */
package club.dalvevan.eateryapp.view.main

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Patterns
import club.dalvevan.eateryapp.usecases.library.basicextensions.formatAsUrl

// What a news item's actionValue holds decides its button: a phone number, a link to one of the
// networks, or any other link.

private val phoneRegex = Regex("^\\+?[0-9][0-9 ()-]{4,}$")

/**
 * The value is trimmed first, then needs an optional plus, a digit and at least four more digits,
 * spaces, parentheses or dashes: "+380 (50) 123" matches, "12-3" does not.
 */
fun isPhone(value: String) = phoneRegex.matches(value.trim())

fun isFacebook(value: String) = hostOf(value).let { it.endsWith("facebook.com") || it == "fb.com" || it == "fb.me" }

fun isInstagram(value: String) = hostOf(value).endsWith("instagram.com")

fun isTikTok(value: String) = hostOf(value).endsWith("tiktok.com")

fun isLink(value: String) = Patterns.WEB_URL.matcher(value.trim()).matches()

private fun hostOf(value: String) = Uri.parse(value.trim().formatAsUrl()).host?.lowercase() ?: ""

/**
 * Opens the page in the Facebook app when it is installed, otherwise in the browser.
 */
fun openFacebook(url: String, context: Context) {
    val link = url.trim().formatAsUrl()
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
        // When the app is absent this throws NameNotFoundException, which skips the next two
        // lines, so the intent keeps the plain link.
        context.packageManager.getPackageInfo("com.facebook.katana", 0)
        intent.data = Uri.parse("fb://facewebmodal/f?href=${link.removeSuffix("/")}")
        intent.setPackage("com.facebook.katana")
    } catch (e: PackageManager.NameNotFoundException) {
        // Not installed: the browser opens the plain link.
    }
    context.startActivity(intent)
}

fun openSite(url: String, context: Context) {
    context.startActivity(
        Intent(Intent.ACTION_VIEW, Uri.parse(url.trim().formatAsUrl())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    )
}
