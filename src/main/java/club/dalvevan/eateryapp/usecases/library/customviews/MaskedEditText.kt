/*
 * Every edit passes through format, and a result that differs replaces the whole Editable;
 * selfChange keeps that replacement from being formatted again. onSelectionChanged keeps the caret
 * after the prefix. setInputMask and setPrefixValue only store values, which take effect on the
 * next edit. format is public, so callers can shape a number the same way.
 */
package club.dalvevan.eateryapp.usecases.library.customviews

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * Phone field: the text always starts with the prefix, and the digits typed after it are laid
 * into the input mask, where '#', '_', 'X' or '*' stand for a digit and any other character is
 * written as it is.
 */
class MaskedEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    private var mask = ""
    // Null until set: TextView's constructor may report a selection before this class is set up.
    private var prefix: String? = null
    /**
     * True only while afterTextChanged writes its own result, since replace calls the watcher
     * again.
     */
    private var selfChange = false

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (selfChange || s == null) return
                val formatted = format(s.toString())
                if (formatted != s.toString()) {
                    selfChange = true
                    s.replace(0, s.length, formatted)
                    selfChange = false
                }
            }
        })
    }

    fun setInputMask(mask: String) {
        this.mask = mask
    }

    fun setPrefixValue(prefix: String) {
        this.prefix = prefix
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        // Nothing to guard until setPrefixValue has run.
        val prefixLength = prefix?.length ?: return
        val length = text?.length ?: 0
        // The caret never goes into the prefix.
        if (selStart < prefixLength && length >= prefixLength) setSelection(length)
    }

    fun format(text: String): String {
        val prefix = prefix.orEmpty()
        val rest = when {
            text.startsWith(prefix) -> text.substring(prefix.length)
            text.length < prefix.length -> "" // a deletion reached into the prefix
            else -> text
        }
        val digits = rest.filter { it.isDigit() }
        val maskBody = when {
            mask.startsWith(prefix) -> mask.substring(prefix.length)
            // Also matches a mask that writes the prefix without its spaces: prefix "+380 " and
            // mask "+380(##)###" leave "(##)###".
            prefix.isNotBlank() && mask.startsWith(prefix.trim()) -> mask.substring(prefix.trim().length).trimStart()
            else -> mask
        }
        // Without a mask, the digits follow the prefix with no limit on their count.
        if (maskBody.isEmpty()) return prefix + digits
        val out = StringBuilder(prefix)
        var next = 0
        for (c in maskBody) {
            // Stops after the last digit, so mask characters after it wait for more digits: prefix
            // "+380 ", mask body "(##) ###-##-##" and digits 501 give "+380 (50) 1". No digits
            // leave just the prefix, and digits past the last slot are dropped.
            if (next >= digits.length) break
            if (c in SLOTS) out.append(digits[next++]) else out.append(c)
        }
        return out.toString()
    }

    private companion object {
        const val SLOTS = "#_X*"
    }
}
