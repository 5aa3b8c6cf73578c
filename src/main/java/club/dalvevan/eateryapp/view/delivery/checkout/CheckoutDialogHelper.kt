/*
 * Turns a ChangeValidationStatus into a modal dialog shown on top of the host activity. TOO_MUCH,
 * LESS and NO_DELIVERY_ADDRESS share a small dialog that carries only a title message and an OK
 * button. OUT_OF_RADIUS and DELIVERY_NOT_WORKING each get a large dialog with an image, a title
 * and a description. Each dialog is built through DialogBuilder and shown with the activity's
 * support fragment manager, so the wrapped fragment must be attached when a dialog is requested.
 */
package club.dalvevan.eateryapp.view.delivery.checkout

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.view.dialog.DialogBuilder
import club.dalvevan.eateryapp.viewmodel.ChangeValidationStatus

class CheckoutDialogHelper(val fragment: Fragment) {
	private fun getString(@StringRes id: Int) =
		fragment.getString(id)

	/**
	 * requireActivity throws if the fragment is not attached, so every show call below depends on
	 * an attached fragment.
	 */
	private fun requireFragmentManager() =
		fragment.requireActivity().supportFragmentManager

	private fun findNavController() =
		fragment.findNavController()

	/**
	 * Any status not listed below falls into the empty else branch and shows no dialog.
	 */
	fun showValidationStatusDialog(status: ChangeValidationStatus) {
		when (status) {
			ChangeValidationStatus.TOO_MUCH -> showTooMuchDialog()
			ChangeValidationStatus.LESS -> showLessDialog()
			ChangeValidationStatus.OUT_OF_RADIUS -> showOutOfRadiusDialog()
			ChangeValidationStatus.NO_DELIVERY_ADDRESS -> showNoDeliveryAddressDialog()
			ChangeValidationStatus.DELIVERY_NOT_WORKING -> showDeliveryNotWorkingDialog()
            else -> { }
		}
	}

	private fun showTooMuchDialog() {
		showValidationError(R.string.confirm_change_need_less)
	}

	private fun showLessDialog() {
		showValidationError(R.string.confirm_change_need_more)
	}

	private fun showNoDeliveryAddressDialog() {
		showValidationError(R.string.order_enter_address)
	}

	private fun showOutOfRadiusDialog() {
		// Uses the same "ValidateChangeDialog" tag as the small error dialog, and
		// isClosable(false) matches that dialog too.
		DialogBuilder(DialogBuilder.DialogType.LARGE).getDialog()
			.title(getString(R.string.dialog_unavailable_by_address))
			.onOkBtnText(getString(R.string.dialog_btn_ok))
			.imageId(R.drawable.ic_delivery_address_unavailable_icon)
			.description(getString(R.string.dialog_delivery_unavailable_tip))
			.onOkBtnClickAction {}
			.isClosable(false)
			.build().show(requireFragmentManager(), "ValidateChangeDialog")
	}

	private fun showValidationError(@StringRes message: Int) {
		DialogBuilder(DialogBuilder.DialogType.SMALL)
			.getDialog()
			.title(getString(message))
			.onOkBtnText(getString(R.string.ok))
			.isClosable(false)
			.build().show(requireFragmentManager(), "ValidateChangeDialog")
	}

	/**
	 * Unlike the other dialogs, this one never calls isClosable and is shown under its own
	 * "DeliveryNotWorkingDialog" tag.
	 */
	private fun showDeliveryNotWorkingDialog() {
		val resources = fragment.resources
		DialogBuilder(DialogBuilder.DialogType.LARGE)
			.getDialog()
            .imageId(R.drawable.ic_establishment_not_work_icon)
			.title(resources.getString(R.string.dialog_estab_no_work))
			.description(resources.getString(R.string.dialog_deliv_and_pickup_no_work))
			.onOkBtnText(resources.getString(R.string.dialog_btn_ok))
			.build().show(requireFragmentManager(), "DeliveryNotWorkingDialog")
	}
}
