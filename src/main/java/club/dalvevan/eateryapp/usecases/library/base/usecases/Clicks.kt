/*
 * View helpers: a click listener that ignores repeated taps, and a branch between guest and
 * signed-in user.
 */
package club.dalvevan.eateryapp.usecases.library.base.usecases

import android.os.SystemClock
import android.view.View

private const val ONE_CLICK_INTERVAL_MS = 600L

/**
 * Like setOnClickListener, but taps coming within 600 ms of the last handled one are dropped, so a
 * double tap runs the action once.
 */
fun View.setOnOneClickListener(action: (View) -> Unit) {
    // The closure holds this value, so each view keeps its own time, and only handled taps update
    // it.
    var lastClick: Long? = null
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        val last = lastClick
        // elapsedRealtime ignores changes to the wall clock; taps at 0 and 500 ms run the action
        // once, and taps at 0 and 600 ms run it twice.
        if (last != null && now - last < ONE_CLICK_INTERVAL_MS) return@setOnClickListener
        lastClick = now
        action(view)
    }
}

@JvmName("setOnOneClickListenerOf")
fun setOnOneClickListener(view: View, action: (View) -> Unit) = view.setOnOneClickListener(action)

/** Runs guestAction for a guest and userAction for a signed-in user. */
fun guestDependentFun(isGuest: Boolean, guestAction: () -> Unit, userAction: () -> Unit) {
    if (isGuest) guestAction() else userAction()
}
