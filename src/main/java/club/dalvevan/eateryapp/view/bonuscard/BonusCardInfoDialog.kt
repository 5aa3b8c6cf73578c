/*
 * A dialog fragment that inflates a fixed layout and dismisses itself when its OK button is
 * tapped. It takes no arguments and keeps no state.
 */
package club.dalvevan.eateryapp.view.bonuscard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import club.dalvevan.eateryapp.R

/**
 * Tells how the bonus card works (R.id.to_bonusCardInfoDialog).
 */
class BonusCardInfoDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_bonus_card_info, container, false).apply {
            findViewById<View>(R.id.dialog_bonus_card_info_btn_ok).setOnClickListener { dismiss() }
        }
}
