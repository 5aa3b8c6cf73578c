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
 * Drops a whitespace character inserted at the start of the field. When onlyFirst is true, the
 * filter is active only while the field is empty, and the text is trimmed when focus leaves.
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

            var keepOriginal = true
            val result = StringBuilder(end - start)

            for (i in start until end) {
                val c = source[i]
                // Only the first inserted character, and only at the start of the field, is
                // checked. Spaces typed between words are kept.
                if (i == start && dstart == 0) if (isCharNotAllowed(c)) {
                    keepOriginal = false
                    continue
                }
                result.append(c)
            }

            if (keepOriginal) {
                // Returning null accepts the input unchanged.
                return null
            }

            // Styled input keeps its spans on the kept characters, which follow the dropped one.
            if (source is Spanned) {
                val spannableString = SpannableString(result)
                TextUtils.copySpansFrom(
                    source, start + 1, end, null,
                    spannableString, 0
                )
                return spannableString
            }

            return result
        }

        private fun isCharNotAllowed(c: Char): Boolean =
            Character.isSpaceChar(c)
    }


    // The filters already on the field, such as a maxLength filter, stay.
    val otherFilters = this.filters
    val applySpaceFilter: () -> Unit = {
        this.filters = otherFilters + filter
    }

    val removeFilters: () -> Unit = {
        this.filters = otherFilters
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

            // Once any text exists, the space filter is removed. Clearing the field turns it back
            // on.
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
