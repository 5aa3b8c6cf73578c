/*
 * show measures the content before showing, because the offsets need its size. Every direction
 * goes through showAsDropDown, which places the popup from the anchor's bottom-left corner.
 */
package club.dalvevan.eateryapp.usecases.library.customviews.bubblepopup

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * Shows a [BubbleLayout] next to an anchor view; a tap outside dismisses it.
 */
class BubblePopupWindow(context: Context) : PopupWindow(context) {

    init {
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        // Fully transparent, so only the bubble's own rounded background is seen.
        setBackgroundDrawable(ColorDrawable(0))
    }

    fun setBubbleView(bubbleView: BubbleLayout) {
        contentView = bubbleView
    }

    /**
     * Gravity.START puts the bubble left of the anchor, Gravity.TOP above it, anything else below
     * it; [offset] is the gap in pixels.
     */
    fun show(anchor: View, gravity: Int, offset: Int) {
        val content = contentView ?: return
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val w = content.measuredWidth
        val h = content.measuredHeight
        when (gravity) {
            // Ends offset px left of the anchor and is centred on it vertically: an anchor 40 px
            // high and a bubble 100 px high give y -70, which puts both centres 20 px above the
            // anchor's bottom.
            Gravity.START, Gravity.LEFT -> showAsDropDown(anchor, -w - offset, -(anchor.height + h) / 2)
            Gravity.TOP -> showAsDropDown(anchor, 0, -anchor.height - h - offset)
            else -> showAsDropDown(anchor, 0, offset)
        }
    }
}
