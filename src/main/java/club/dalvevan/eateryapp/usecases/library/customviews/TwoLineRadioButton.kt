/*
 * Keeps title and subtitle apart, and each setter rebuilds the shown text from both.
 */
package club.dalvevan.eateryapp.usecases.library.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton

/** A radio button showing a title with a second, smaller line under it (e.g. the chosen time). */
class TwoLineRadioButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatRadioButton(context, attrs) {

    /**
     * Starts as the text set in XML, read once when the property is initialised; later writes to
     * text do not update it.
     */
    var title: CharSequence = text
        set(value) {
            field = value
            showLines()
        }

    var subtitle: CharSequence = ""
        set(value) {
            field = value
            showLines()
        }

    private fun showLines() {
        text = if (subtitle.isEmpty()) title else "$title\n$subtitle"
    }
}
