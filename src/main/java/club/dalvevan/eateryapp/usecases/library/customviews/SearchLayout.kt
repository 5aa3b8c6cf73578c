/*
 * A LinearLayout that inflates search_layout into itself and exposes its EditText, so callers add
 * watchers and give focus without looking up the inner view.
 */
package club.dalvevan.eateryapp.usecases.library.customviews

import android.content.Context
import android.graphics.Rect
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import club.dalvevan.eateryapp.R

/** A search field with its icon; focus requests go to the field. */
class SearchLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    val editText: EditText

    init {
        LayoutInflater.from(context).inflate(R.layout.search_layout, this, true)
        editText = findViewById(R.id.search_layout_search)
    }

    fun attachTextWatcher(watcher: TextWatcher) {
        editText.addTextChangedListener(watcher)
    }

    /**
     * View routes the no-argument requestFocus through this overload, so every focus request lands
     * on the field.
     */
    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean =
        editText.requestFocus(direction, previouslyFocusedRect)
}
