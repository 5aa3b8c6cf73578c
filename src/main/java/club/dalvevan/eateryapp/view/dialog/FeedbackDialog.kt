/*
 * Collects a rating and a comment in a DialogFragment and passes them to a callback given at
 * construction, usually through Builder. The OK button starts disabled, and the rating listener
 * turns it on and off. The close text dismisses the dialog without calling back, so the input is
 * dropped.
 */
package club.dalvevan.eateryapp.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment
import club.dalvevan.eateryapp.R

/**
 * Asks for a star rating and a comment. OK hands both to the action and closes; it is enabled
 * once at least one star is set.
 */
class FeedbackDialog(
    private val onOkBtnClickAction: (rate: Int, text: String) -> Unit
) : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_feedback, container, false)
        // Clears the default window background so only the inflated layout is drawn.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val rating = view.findViewById<RatingBar>(R.id.dialog_feedback_rating)
        val text = view.findViewById<AppCompatEditText>(R.id.dialog_feedback_et)
        val okBtn = view.findViewById<AppCompatButton>(R.id.dialog_feedback_ok_btn)
        okBtn.isEnabled = false
        // A rating below one star, for example 0 after clearing, disables OK again.
        rating.setOnRatingBarChangeListener { _, value, _ -> okBtn.isEnabled = value >= 1f }
        okBtn.setOnClickListener {
            // The float rating is truncated, so 3.5 stars would be passed as 3.
            onOkBtnClickAction(rating.rating.toInt(), text.text.toString())
            dismiss()
        }
        view.findViewById<View>(R.id.dialog_feedback_close_tv).setOnClickListener { dismiss() }
        return view
    }

    class Builder {
        /**
         * With no action set, OK only closes the dialog.
         */
        private var onOkBtnClickAction: (rate: Int, text: String) -> Unit = { _, _ -> }

        fun onOkBtnClickAction(action: (rate: Int, text: String) -> Unit) = apply {
            onOkBtnClickAction = action
        }

        fun build() = FeedbackDialog(onOkBtnClickAction)
    }
}
