/*
 * setInitData inflates one row per item and wraps it in an OtherItemView, which wires its clicks
 * once. The views are remembered by FieldType, so screens can update a badge or switch later
 * through getItemView. Calling setInitData again first drops all rows and the map, so it rebuilds
 * rather than appends.
 */
package club.dalvevan.eateryapp.usecases.library.customviews.other.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.isVisible
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.usecases.library.customviews.other.FieldType
import club.dalvevan.eateryapp.usecases.library.customviews.other.OtherItemData

/**
 * Vertical list of profile menu rows, one per [OtherItemData].
 */
class OtherLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), IOtherLayout {

    /**
     * Keeps item order; with two items of one type, both rows are shown but lookups give the later
     * one.
     */
    private val itemViews = LinkedHashMap<FieldType, OtherItemView>()

    init {
        orientation = VERTICAL
    }

    override fun setInitData(items: List<OtherItemData>) {
        removeAllViews()
        itemViews.clear()
        items.forEach { item ->
            val row = LayoutInflater.from(context).inflate(R.layout.item_other_layout, this, false)
            addView(row)
            itemViews[item.type] = OtherItemView(row, item)
        }
    }

    override fun getItemView(type: FieldType): OtherItemView? = itemViews[type]
}

/**
 * One row: icon, title, an unread amount and, for PUSH_NOTIFICATIONS, a switch.
 */
class OtherItemView(val view: View, val item: OtherItemData) {
    private val amountTV: AppCompatTextView = view.findViewById(R.id.item_other_tv_amount)
    private val switch: SwitchCompat = view.findViewById(R.id.item_other_switch)
    /**
     * A single instance, so changeSwitchState can detach and reattach the very same listener.
     */
    private val switchListener = CompoundButton.OnCheckedChangeListener { _, checked -> item.onClick(checked) }

    init {
        view.findViewById<AppCompatImageView>(R.id.item_other_iv_icon).setImageResource(item.icon)
        view.findViewById<AppCompatTextView>(R.id.item_other_tv_title).text = item.title
        if (item.type == FieldType.PUSH_NOTIFICATIONS) {
            switch.isVisible = true
            switch.setOnCheckedChangeListener(switchListener)
            // A tap on the row flips the switch, whose listener then calls onClick with the new
            // state, so onClick runs once per tap.
            view.setOnClickListener { switch.toggle() }
        } else {
            view.setOnClickListener { item.onClick(false) }
        }
    }

    /** Shows [amount] as a badge; 0 or less hides it. */
    fun setAmount(amount: Int) {
        amountTV.text = amount.toString()
        amountTV.isVisible = amount > 0
    }

    /** Sets the switch without reporting it as a user change. */
    fun changeSwitchState(checked: Boolean) {
        // Removed only for this assignment and restored at once, so the user's later toggles are
        // reported again.
        switch.setOnCheckedChangeListener(null)
        switch.isChecked = checked
        switch.setOnCheckedChangeListener(switchListener)
    }
}
