/*
 * Opens the dialer with a number filled in, first offering a dialog to choose when there are
 * several numbers.
 */
package club.dalvevan.eateryapp.usecases

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import club.dalvevan.eateryapp.R
import javax.inject.Inject

/**
 * Calls go through the dialer (ACTION_DIAL), which needs no call permission.
 */
class PhoneManager @Inject constructor() {

    fun showCallActivity(activity: Activity, phone: String) {
        try {
            // Spaces around the number are trimmed, and the user still has to press call.
            activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${phone.trim()}")))
        } catch (e: ActivityNotFoundException) {
            // a device without a dialer
        }
    }

    /** Lets the user pick one of the numbers to call; with none there is nothing to show. */
    fun showPhonesToCall(activity: Activity, phones: Array<out CharSequence>) {
        if (phones.isEmpty()) return
        AlertDialog.Builder(activity)
            .setTitle(R.string.phone_choose_title)
            .setItems(arrayOf(*phones)) { _, which -> showCallActivity(activity, phones[which].toString()) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}
