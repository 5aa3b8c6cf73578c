package club.dalvevan.eateryapp.usecases.library.basicextensions

import kotlin.math.roundToLong

/**
 * The address with "https://" in front when it names no scheme; null gives "".
 */
fun String?.formatAsUrl(): String {
    val url = this?.trim().orEmpty()
    if (url.isEmpty() || url.contains("://")) return url
    return "https://$url"
}

/** Seconds as milliseconds, e.g. 0.2f.secToMs is 200. */
val Float.secToMs: Long
    get() = (this * 1000).roundToLong()
