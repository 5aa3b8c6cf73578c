/*
 * Outlines a view's full bounds with corners of curveRadius; a null outline is skipped, and a null
 * view throws.
 */
package club.dalvevan.eateryapp.view.establishment

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

class RoundedOutlineProvider(private val curveRadius: Float): ViewOutlineProvider() {

    override fun getOutline(view: View?, outline: Outline?) {
        outline?.setRoundRect(0, 0, view!!.width, view.height, curveRadius)
    }

}
