/*
 * Errors are posted wrapped in an Event; the observe overload unwraps each one with
 * getContentIfNotHandled and routes it by isServerError.
 */
package club.dalvevan.eateryapp.usecases.library.repository.repository

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import club.dalvevan.eateryapp.usecases.library.base.usecases.Event

/** Carries a failed call's error to the views, once per error. */
class ResponseErrorLiveData : MutableLiveData<Event<DataSourceError>>() {

    /**
     * onError gets the error's message every time; then onServerError gets an error the server
     * answered, onInternalError any other.
     */
    fun observe(
        owner: LifecycleOwner,
        onError: (String) -> Unit,
        onServerError: (DataSourceError) -> Unit = {},
        onInternalError: (DataSourceError) -> Unit = {}
    ) {
        observe(owner, Observer { event ->
            event?.getContentIfNotHandled()?.let { error ->
                onError(error.message)
                // Runs after onError, so a screen can show the message in one place and add
                // handling per kind of error; a null event or content calls nothing.
                if (error.isServerError) onServerError(error) else onInternalError(error)
            }
        })
    }
}
