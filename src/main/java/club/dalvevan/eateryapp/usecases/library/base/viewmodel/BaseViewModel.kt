/*
 * Subclasses launch coroutines on themselves and register Rx subscriptions with addDisposable;
 * onCleared ends the subscriptions, and viewModelScope ends the coroutines.
 */
package club.dalvevan.eateryapp.usecases.library.base.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

/**
 * A view model that is a coroutine scope (viewModelScope, so launchSafe can be called on it) and
 * keeps its Rx subscriptions; both end when it is cleared.
 */
abstract class BaseViewModel : ViewModel(), CoroutineScope {

    private val disposables = CompositeDisposable()

    /**
     * A getter over viewModelScope, so the lifecycle library cancels every coroutine started here
     * when the view model is cleared.
     */
    override val coroutineContext: CoroutineContext
        get() = viewModelScope.coroutineContext

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
