/*
 * Small view, navigation and activity helpers whose failure cases log a warning through Timber
 * instead of crashing the caller.
 */
package club.dalvevan.eateryapp.delivery.view

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.recyclerview.widget.DividerItemDecoration
import timber.log.Timber

/** Enables or disables the view and shows a disabled one faded. */
fun View.changeEnabled(enabled: Boolean) {
    isEnabled = enabled
    alpha = if (enabled) 1f else 0.5f
}

/** A list divider drawn with the drawable. */
fun Context.getDivider(@DrawableRes drawableId: Int, orientation: Int = DividerItemDecoration.VERTICAL) =
    DividerItemDecoration(this, orientation).apply {
        // If the drawable can't be resolved, the decoration keeps its default divider.
        ContextCompat.getDrawable(this@getDivider, drawableId)?.let { setDrawable(it) }
    }

/**
 * Navigates unless the action or destination can't be reached from the current destination, as
 * when a second tap comes after the first one has already navigated away.
 */
fun NavController.navigateTo(@IdRes resId: Int, args: Bundle? = null) {
    try {
        // navigate throws IllegalArgumentException when the id is unknown from the current
        // destination; the exception is logged and the tap is ignored.
        navigate(resId, args)
    } catch (e: IllegalArgumentException) {
        Timber.w(e)
    }
}

/**
 * Both functions would compile to the same JVM signature, navigateTo(NavController, int, Bundle),
 * so this one gets its own name.
 */
@JvmName("navigateWith")
fun navigateTo(navController: NavController, @IdRes resId: Int, args: Bundle? = null) =
    navController.navigateTo(resId, args)

/** Starts the activity when some app handles the intent; otherwise does nothing. */
fun Fragment.safeStartActivity(intent: Intent) {
    try {
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        Timber.w(e)
    }
}
