@file:JvmName("UserDataFragmentKt")

package club.dalvevan.eateryapp.view.profile

import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText

/**
 * Drops a whitespace character at the start of inserted text. When onlyFirst is true, the filter
 * is active only while the field is empty, and the text is trimmed when focus leaves.
 */
fun EditText.setTrimWhiteSpaceFilter(onlyFirst: Boolean = true) {

    val filter = object : InputFilter {

        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {

            var flag = true
            val result = StringBuilder(end - start)

            for (i in start until end) {
                val c = source[i]
                // This checks index 0 of the inserted chunk, not the cursor position. A single
                // typed space is dropped wherever it goes, while later characters of a pasted
                // chunk are kept.
                if (i == 0) if (isCharNotAllowed(c)) {
                    flag = false
                    continue
                }
                result.append(c)
            }

            if (flag) {
                // Returning null accepts the input unchanged.
                return null
            }

            // Styled input keeps its spans on the kept characters.
            if (source is Spanned) {
                val spannableString = SpannableString(result)
                TextUtils.copySpansFrom(
                    source, start, result.length, null,
                    spannableString, 0
                )
                return spannableString
            }

            return result
        }

        private fun isCharNotAllowed(c: Char): Boolean =
            Character.isSpaceChar(c)
    }


    // Setting filters replaces every filter already on the field, such as a maxLength filter.
    val applySpaceFilter: () -> Unit = {
        this.filters = arrayOf(filter)
    }

    val removeFilters: () -> Unit = {
        this.filters = arrayOf()
    }

    applySpaceFilter()

    if (onlyFirst) {
        this.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            // Once any text exists, all filters are removed. Clearing the field turns the space
            // filter back on.
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    if (s.isEmpty()) {
                        applySpaceFilter()
                    } else {
                        removeFilters()
                    }
                }
            }
        })

        // This replaces any earlier focus listener.
        this.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                (v as EditText).setText(v.text.trim())
            }
        }
    }
}
