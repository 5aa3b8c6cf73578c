/*
 * Builds a click handler that passes the view model's guest flag to guestDependentFun with two
 * branches: one shows the auth dialog, and the other shows a feedback dialog whose OK button sends
 * the rating and text to the view model.
 */
package club.dalvevan.eateryapp.view.establishment

import android.view.View
import club.dalvevan.eateryapp.usecases.library.base.usecases.guestDependentFun
import club.dalvevan.eateryapp.view.activity.MainActivity
import club.dalvevan.eateryapp.view.dialog.FeedbackDialog

internal class GuestDependentClickAction(
    private val fragment: EstablishmentDetailsFragment
) : (View) -> Unit {

    override fun invoke(view: View) {
        guestDependentFun(
            fragment.restaurantDetailsViewModel.isGuest(),
            {
                fragment.showAuthDialog()
            },
            {
                val dialog = FeedbackDialog.Builder()
                    .onOkBtnClickAction { rate, text ->
                        fragment.restaurantDetailsViewModel.onFeedbackSendClicked(rate, text)
                    }
                    .build()
                // The cast needs the fragment's context to be a MainActivity; any other host
                // throws.
                dialog.show((fragment.context as MainActivity).supportFragmentManager, "FeedbackDialog")
            }
        )
    }

}
