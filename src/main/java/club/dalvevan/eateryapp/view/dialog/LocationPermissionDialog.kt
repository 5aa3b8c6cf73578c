/*
 * An alert that either sends the user to the system app details screen, where location permission
 * can be turned on, or cancels.
 */
package club.dalvevan.eateryapp.view.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import club.dalvevan.eateryapp.R

/**
 * Shown when location permission was refused for good: explains why it is needed and opens the
 * app's system settings page where it can be granted.
 */
class LocationPermissionDialog(appContext: Context, activity: Activity) : AlertDialog(activity) {
    init {
        setTitle(appContext.getString(R.string.location_permission_title))
        setMessage(appContext.getString(R.string.location_permission_message))
        // The package URI makes ACTION_APPLICATION_DETAILS_SETTINGS open this app's own page. The
        // activity starts it, not appContext.
        setButton(BUTTON_POSITIVE, appContext.getString(R.string.settings)) { _, _ ->
            activity.startActivity(
                Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", appContext.packageName, null)
                )
            )
        }
        // Cancel does nothing beyond closing the dialog.
        setButton(BUTTON_NEGATIVE, appContext.getString(R.string.cancel)) { _, _ -> }
    }
}
