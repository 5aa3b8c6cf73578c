/*
 * Small conversions shared by the app: web addresses get a scheme, and seconds become
 * milliseconds.
 */
package club.dalvevan.eateryapp.usecases.library.basicextensions

import kotlin.math.roundToLong

/**
 * The address with "https://" in front when it names no scheme; null gives "".
 */
fun String?.formatAsUrl(): String {
    val url = this?.trim().orEmpty()
    if (url.isEmpty() || schemePrefix.containsMatchIn(url)) return url
    return "https://$url"
}

private val schemePrefix = Regex("^[a-zA-Z][a-zA-Z0-9+.-]*://")

/** Seconds as milliseconds, e.g. 0.2f.secToMs is 200. */
val Float.secToMs: Long
    get() = (this * 1000).roundToLong()
