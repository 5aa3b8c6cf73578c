/*
 * Gives popup content its bubble background in code, so whatever is placed inside gets the same
 * rounded shape and colour.
 */
package club.dalvevan.eateryapp.usecases.library.customviews.bubblepopup

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import club.dalvevan.eateryapp.R

/**
 * Root of a popup's content: a rounded bubble in the popup colour.
 */
class BubbleLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    init {
        background = GradientDrawable().apply {
            // 8 dp converted to pixels; for example, a density of 3.0 gives a 24 px radius.
            cornerRadius = resources.displayMetrics.density * 8
            setColor(ContextCompat.getColor(context, R.color.bubble_popup_bg))
        }
    }
}
