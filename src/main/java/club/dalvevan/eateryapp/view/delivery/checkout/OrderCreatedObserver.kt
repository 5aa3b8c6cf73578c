/*
 * Reacts to the one-shot order-created event. If the created order has no payment reference, the
 * order is finished here: the loader is hidden, a success dialog leads to the orders list, and the
 * cart and bonus are cleared. Otherwise, the order is handed to the payment screen as the
 * "linkKey" parcelable.
 */
package club.dalvevan.eateryapp.view.delivery.checkout

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.delivery.view.navigateTo
import club.dalvevan.eateryapp.usecases.library.base.usecases.Event

internal class OrderCreatedObserver(
    private val fragment: CheckoutFragment
) : Observer<Event<Boolean>> {

    override fun onChanged(isCreatedEvent: Event<Boolean>) {
        // The body runs only when getContentIfNotHandled yields non-null. The Boolean inside the
        // event is never inspected.
        isCreatedEvent.getContentIfNotHandled()?.let {
            val createdOrder = fragment.deliveryViewModel.orderIsCreated.value
            val payRef = createdOrder?.payment?.paymentRef
            // A null order, null payment, null reference and empty reference all take this branch.
            if (payRef.isNullOrEmpty()) {
                fragment.requireView().findViewById<ProgressBar>(R.id.curvesLoaderCheckout).visibility =
                    View.GONE
                fragment.confirmBTN.isEnabled = true
                fragment.templateBeautyDialogHelper.getOrderConfirmDialog(fragment.requireActivity()) {
                    // The dialog's action navigates to the profile first, so the action to the
                    // orders screen starts from the profile destination.
                    fragment.findNavController().navigateTo(R.id.to_fragmentProfile)
                    fragment.findNavController()
                        .navigateTo(R.id.action_profileFragment_to_ordersFragment)
                }.show(fragment.parentFragmentManager, "CheckoutSuccessDialog")
                fragment.deliveryViewModel.onClearClicked()
                fragment.bonusAmountET.setText(0.toString())
            } else {
                val arg = Bundle().apply { putParcelable("linkKey", createdOrder) }
                // The same bundle is also stored as this fragment's arguments before navigating.
                fragment.arguments = arg
                fragment.findNavController()
                    .navigateTo(R.id.action_checkoutFragment_to_PaymentFragment, arg)
            }
        }
        // The button is re-enabled on every call, even when the event was already handled.
        fragment.confirmBTN.isEnabled = true
    }
}
