/*
 * update inflates one row per ProfileItemData and wraps it in a ProfileItemView, which picks how
 * its field is edited. Every edit is written straight into the item's value before the listener is
 * told, so the list passed in holds the current input. setInitData must run first: without it,
 * rows are built in CREATE mode and edits are reported to no one.
 */
package club.dalvevan.eateryapp.usecases.library.customviews.profile.view

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.config.ProfileItemType
import club.dalvevan.eateryapp.config.profile.ProfileItemData
import java.util.Calendar
import java.util.Locale

/**
 * Vertical form with one [ProfileItemView] per [ProfileItemData].
 */
class ProfileDataLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), IProfileDataLayout {

    private val itemViews = arrayListOf<ProfileItemView>()
    private var mode = ProfileEditModel.CREATE
    private var listener: OnChangedListener? = null

    init {
        orientation = VERTICAL
    }

    override fun setInitData(items: List<ProfileItemData>, mode: ProfileEditModel, listener: OnChangedListener) {
        this.mode = mode
        this.listener = listener
        update(items)
    }

    override fun update(items: List<ProfileItemData>) {
        removeAllViews()
        itemViews.clear()
        items.forEach { data ->
            val row = LayoutInflater.from(context).inflate(R.layout.item_profile_data, this, false)
            addView(row)
            itemViews.add(ProfileItemView(row, data, mode) { listener?.onChanged() })
        }
    }

    /**
     * The live list is returned, not a copy, so it reflects the next update.
     */
    override fun getItems(): List<ProfileItemView> = itemViews
}

/**
 * One field: its title and an edit text. Birthday opens a date picker and city a list; a tap on a
 * locked field calls [ProfileItemData.onInfoClicked].
 */
class ProfileItemView(val view: View, val data: ProfileItemData, mode: ProfileEditModel, onChanged: () -> Unit) {

    val editText: AppCompatEditText = view.findViewById(R.id.item_profile_data_et)

    init {
        view.findViewById<AppCompatTextView>(R.id.item_profile_data_tv_title).text = data.title
        // Set before the watcher below is added, so showing the saved value neither writes back to
        // data nor calls onChanged.
        editText.setText(data.displayValue())
        // The lock is checked first, so a locked birthday or option field gets no picker.
        when {
            !data.editable -> {
                // A locked field is greyed; a tap on it (in EDIT mode with an info icon) tells why.
                editText.alpha = LOCKED_ALPHA
                if (mode == ProfileEditModel.EDIT) {
                    editText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_info, 0)
                }
                // Set whatever the mode; pickOnClick also stops the field from taking focus, so
                // locked text cannot be typed over.
                pickOnClick { data.onInfoClicked(editText) }
            }
            data.type == ProfileItemType.BIRTHDAY -> pickOnClick { pickDate(onChanged) }
            data.options != null -> pickOnClick { pickOption(onChanged) }
            else -> editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    data.value = s?.toString()?.trim()
                    onChanged()
                }
            })
        }
    }

    private fun pickOnClick(pick: () -> Unit) {
        // Without focus, a tap is a plain click that opens the picker instead of a keyboard.
        editText.isFocusable = false
        editText.isCursorVisible = false
        editText.setOnClickListener { pick() }
    }

    private fun pickDate(onChanged: () -> Unit) {
        val calendar = Calendar.getInstance()
        // Opens on today's day and month, 18 years back. The picker's month is 0-based, hence
        // month + 1: day 9 with month index 2 is stored as "09.03." followed by the year.
        // Locale.US keeps the digits ASCII.
        DatePickerDialog(view.context, { _, year, month, day ->
            data.value = String.format(Locale.US, "%02d.%02d.%04d", day, month + 1, year)
            // Picker fields have no watcher, so the text is shown and onChanged is called here by
            // hand.
            editText.setText(data.displayValue())
            onChanged()
        }, calendar.get(Calendar.YEAR) - 18, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    private fun pickOption(onChanged: () -> Unit) {
        // Each option pairs a stored value (first) with its label (second); which indexes the
        // labels in option order, so it picks the matching pair.
        val options = data.options ?: return
        AlertDialog.Builder(view.context)
            .setTitle(data.title)
            .setItems(options.map { it.second }.toTypedArray()) { _, which ->
                data.value = options[which].first
                editText.setText(data.displayValue())
                onChanged()
            }
            .show()
    }

    private companion object {
        const val LOCKED_ALPHA = 0.5f
    }
}
