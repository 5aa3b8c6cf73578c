/*
 * A span that sets the paint's colour and underline flag when the text is drawn; the underline
 * follows the paint colour, so the line and the text match.
 */
package club.dalvevan.eateryapp.usecases.library.customviews

import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance

/**
 * Paints the spanned text in [color] and underlines it in the same colour.
 */
class ColoredUnderlineSpan(private val color: Int) : CharacterStyle(), UpdateAppearance {

    override fun updateDrawState(tp: TextPaint) {
        tp.color = color
        tp.isUnderlineText = true
    }
}
