/*
 * A plain AlertDialog that is set up entirely in its initializer; callers create it and show it.
 */
package club.dalvevan.eateryapp.view.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.usecases.DialogContent

/**
 * Shows the content's message with a single OK button.
 */
class ErrorDialog(context: Context, content: DialogContent) : AlertDialog(context) {
    init {
        setMessage(content.message)
        // The empty listener means OK only closes the dialog, which AlertDialog buttons do by
        // default.
        setButton(BUTTON_POSITIVE, context.getString(R.string.ok)) { _, _ -> }
    }
}
