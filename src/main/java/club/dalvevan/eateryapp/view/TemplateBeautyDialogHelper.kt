/*
 * Builds the app's stock dialogs through DialogBuilder's fluent chain. Each method picks a SMALL
 * or LARGE type, fills the texts from the activity's resources, wires the buttons to lambdas and
 * calls build. Nothing is cached, so every call returns a new dialog that the caller still has to
 * show. The button lambdas capture the activity passed in. The permission dialog names only the
 * text after the last dot of the permission, so android.permission.CAMERA shows as CAMERA.
 */
package club.dalvevan.eateryapp.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.view.activity.AuthActivity
import club.dalvevan.eateryapp.view.dialog.DialogBuilder
import club.dalvevan.eateryapp.view.dialog.TemplateBeautyDialog
import javax.inject.Inject

/**
 * The ready-made dialogs several screens show. Each call builds a new dialog; the caller shows it.
 */
class TemplateBeautyDialogHelper @Inject constructor() {

    /**
     * For a guest: signing in opens the login screen.
     */
    fun getAuthDialog(activity: Activity): TemplateBeautyDialog =
        DialogBuilder(DialogBuilder.DialogType.SMALL).dialog
            .title(activity.getString(R.string.auth_dialog_title))
            .description(activity.getString(R.string.auth_dialog_description))
            .onOkBtnText(activity.getString(R.string.auth_dialog_login))
            .onOkBtnClickAction { activity.startActivity(Intent(activity, AuthActivity::class.java)) }
            .onCloseBtnText(activity.getString(R.string.cancel))
            .build()

    /**
     * Shown once the order is placed. Through getOutcomeDialog it has no close button and ignores
     * back, so onOkClicked is the only way the flow continues.
     */
    fun getOrderConfirmDialog(activity: Activity, onOkClicked: () -> Unit): TemplateBeautyDialog =
        getOutcomeDialog(activity, R.string.order_confirm_title, R.string.order_confirm_description, onOkClicked)

    /**
     * Same locked shape as the order confirmation. The caller's onOkClicked decides what happens
     * after a failed payment.
     */
    fun getPaymentFailedDialog(activity: Activity, onOkClicked: () -> Unit): TemplateBeautyDialog =
        getOutcomeDialog(activity, R.string.payment_failed_title, R.string.payment_failed_description, onOkClicked)

    /** An outcome the user can only acknowledge: OK is the one way out. */
    private fun getOutcomeDialog(activity: Activity, titleId: Int, descriptionId: Int, onOkClicked: () -> Unit) =
        DialogBuilder(DialogBuilder.DialogType.LARGE).dialog
            .title(activity.getString(titleId))
            .description(activity.getString(descriptionId))
            .onOkBtnText(activity.getString(R.string.ok))
            .onOkBtnClickAction(onOkClicked)
            .isClosable(false)
            .isCancelableBack(false)
            .build()

    /**
     * positiveButton gets whether "don't show again" was ticked; that box is offered only when
     * isError is set.
     */
    fun getDeliveryIsNotAvailableDialog(
        activity: Activity,
        positiveButton: (Boolean) -> Unit,
        isError: Boolean
    ): TemplateBeautyDialog {
        // Shared by both lambdas: the optional button's callback writes it and the OK callback
        // reads it. positiveButton therefore gets the box state the user last left. It stays false
        // unless the box reports a change.
        var isChecked = false
        return DialogBuilder(DialogBuilder.DialogType.LARGE).dialog
            .imageId(R.drawable.ic_delivery_address_unavailable_icon)
            .title(activity.getString(R.string.dialog_unavailable_by_address))
            .description(activity.getString(R.string.dialog_delivery_unavailable_tip))
            .onOkBtnText(activity.getString(R.string.dialog_btn_ok))
            .onOkBtnClickAction { positiveButton(isChecked) }
            .optionalBtnText(if (isError) activity.getString(R.string.dont_show_again) else null)
            .onOptionalBtnClicked { isChecked = it }
            .build()
    }

    /**
     * Only an image, a title and OK. There is no description, OK has no action, and no close text
     * is set.
     */
    fun getNotWorkingDialog(activity: Activity): TemplateBeautyDialog =
        DialogBuilder(DialogBuilder.DialogType.LARGE).dialog
            .imageId(R.drawable.ic_establishment_not_work_icon)
            .title(activity.getString(R.string.dialog_estab_no_work))
            .onOkBtnText(activity.getString(R.string.dialog_btn_ok))
            .build()

    /**
     * For a permission refused for good: OK opens the app's system settings to grant it there.
     */
    fun getPermissionRequestDialog(activity: Activity, permission: String): TemplateBeautyDialog =
        DialogBuilder(DialogBuilder.DialogType.SMALL).dialog
            .title(activity.getString(R.string.permission_dialog_title))
            .description(
                activity.getString(
                    R.string.permission_dialog_description,
                    permission.substringAfterLast('.')
                )
            )
            .onOkBtnText(activity.getString(R.string.settings))
            .onOkBtnClickAction {
                // ACTION_APPLICATION_DETAILS_SETTINGS with a "package:" URI built from this app's
                // package name opens the app's system details page, where a refused permission can
                // be granted.
                activity.startActivity(
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.packageName, null)
                    )
                )
            }
            .onCloseBtnText(activity.getString(R.string.cancel))
            .build()
}
