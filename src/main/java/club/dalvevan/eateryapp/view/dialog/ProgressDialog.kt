/*
 * A blocking loading indicator built from the loading_progressbar layout.
 */
package club.dalvevan.eateryapp.view.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import club.dalvevan.eateryapp.R

/**
 * A spinner over the screen that the user can not dismiss; the caller cancels it when its work
 * ends.
 */
class ProgressDialog(context: Context) : Dialog(context) {
    init {
        setContentView(R.layout.loading_progressbar)
        // Back presses and outside taps are ignored, so only dismiss or cancel called from code
        // closes it.
        setCancelable(false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
