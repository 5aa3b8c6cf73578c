/*
 * Checks each edit by building the text the field would hold and parsing it.
 */
package club.dalvevan.eateryapp.usecases

import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.text.Spanned

/**
 * Keeps a number field within min..max. An edit that would go above max is dropped and
 * onMaxExceeded runs after it (e.g. to put max in); any other edit that leaves no number in
 * range is dropped. An empty field is allowed.
 */
class InputFilterMinMax(
    private val min: Int,
    private val max: Int,
    private val onMaxExceeded: () -> Unit = {}
) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // For example, with "12" in the field and "5" typed at the end, result is "125"; with max
        // 100 the edit is dropped.
        val result = dest.replaceRange(dstart, dend, source.subSequence(start, end)).toString()
        if (result.isEmpty()) return null
        // Long leaves room for digits past Int range to still compare with max; text such as "-"
        // or "1a" parses to null and is dropped.
        val value = result.toLongOrNull() ?: return ""
        return when {
            value > max -> {
                // Posted rather than called, so the callback runs after filter returns and can
                // change the text outside this edit.
                Handler(Looper.getMainLooper()).post(onMaxExceeded)
                ""
            }
            value < min -> ""
            else -> null
        }
    }
}
