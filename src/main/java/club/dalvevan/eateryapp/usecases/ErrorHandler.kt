/*
 * Shows a failed call as a long Toast. The two entry points differ only in whether the server's
 * message may replace the default text.
 */
package club.dalvevan.eateryapp.usecases

import android.content.Context
import android.widget.Toast
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.usecases.library.repository.repository.DataSourceError
import javax.inject.Inject

/**
 * Tells the user that a call failed: a refused request shows the server's message, a failure on
 * this side (no connection, unreadable answer) the default error text.
 */
class ErrorHandler @Inject constructor(private val context: Context) {

    fun handleAllServerErrors(error: DataSourceError) {
        show(error.serverMessage ?: context.getString(R.string.error_default))
    }

    /**
     * The error is not read, so every internal failure shows the same text.
     */
    fun handleInternalError(error: DataSourceError) {
        show(context.getString(R.string.error_default))
    }

    private fun show(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
}
