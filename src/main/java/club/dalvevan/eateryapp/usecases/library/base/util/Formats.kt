/*
 * Formatting helpers for the views: phone masks are filled and checked character by character,
 * addresses and the token header are built from plain strings, and point amounts go through plain
 * before a sign is added.
 */
package club.dalvevan.eateryapp.usecases.library.base.util

import android.widget.TextView
import club.dalvevan.eateryapp.models.WorkingStatusProvider
import club.dalvevan.eateryapp.usecases.library.basicextensions.formatAsUrl as formatUrl
import java.math.BigDecimal
import java.math.RoundingMode

// In a phone mask '#' stands for one digit; every other character is shown as it is.

/**
 * Lays the number's last digits into the mask's '#' places, e.g. "380501234567" with
 * "+380 (##) ###-##-##" gives "+380 (50) 123-45-67". A number with fewer digits than the mask
 * needs is returned as it is.
 */
fun String.convertToPhoneNumberWithReplace(mask: String): String {
    val digits = filter { it.isDigit() }
    val places = mask.count { it == '#' }
    // Because of this check, the iterator below never runs out: there are at least as many digits
    // as '#' places.
    if (digits.length < places) return this
    // The first extra digits are dropped: in the example, the 12 digits fill 9 places, so the
    // leading 380 already written in the mask is not repeated.
    val filling = digits.takeLast(places).iterator()
    return mask.map { if (it == '#') filling.next() else it }.joinToString("")
}

/** Whether the text fills the mask: a digit at each '#', the mask's own character elsewhere. */
fun TextView.validatePhoneNumber(mask: String): Boolean {
    val phone = text?.toString() ?: return false
    return phone.length == mask.length &&
        phone.indices.all { if (mask[it] == '#') phone[it].isDigit() else phone[it] == mask[it] }
}

fun String?.formatAsUrl(): String = formatUrl()

/** The Authorization header value for the session token. */
fun String.tokenPattern(): String = "Bearer $this"

/**
 * "09:00 - 22:00"; a slot that starts and ends at the same time is the whole day and shows
 * allDayText; no slot today shows nothing.
 */
fun WorkingStatusProvider?.formatAsWorkingTime(allDayText: String): String = when {
    this == null -> ""
    from == to -> allDayText
    else -> "$from - $to"
}

/** Points accrued: "+12.5" for a positive amount, "0" for none. */
fun Double.formatWithSign(): String = if (this > 0) "+${plain()}" else plain()

/** Points spent: "-12.5" for a positive amount, "0" for none. */
fun Double.formatWithMinusSign(): String = if (this > 0) "-${plain()}" else plain()

/**
 * The extension above compiles to a static formatWithSign(double) as well, so this one needs
 * another JVM name; Java calls it as formatWithSignOf.
 */
@JvmName("formatWithSignOf")
fun formatWithSign(value: Double): String = value.formatWithSign()

@JvmName("formatWithMinusSignOf")
fun formatWithMinusSign(value: Double): String = value.formatWithMinusSign()

/**
 * Rounds half up to two places, removes trailing zeros and avoids exponent form: 12.345 gives
 * 12.35, and 100.0 becomes 1E+2 after stripping, which toPlainString writes as 100.
 */
private fun Double.plain(): String =
    BigDecimal.valueOf(this).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
