/*
 * Drives the two steps of phone login: sending a code and verifying it. Each step runs in
 * launchSafe and reports on its own pair of LiveData, one for success and one for failure, so the
 * screen observes four streams.
 */
package club.dalvevan.eateryapp.viewmodel

import androidx.lifecycle.MutableLiveData
import club.dalvevan.eateryapp.model.repository.LoginRemoteInteractor
import club.dalvevan.eateryapp.usecases.library.base.usecases.Event
import club.dalvevan.eateryapp.usecases.library.base.viewmodel.BaseViewModel
import club.dalvevan.eateryapp.usecases.library.repository.network.launchSafe
import club.dalvevan.eateryapp.usecases.library.repository.repository.ResponseErrorLiveData
import javax.inject.Inject

/**
 * Login by phone: asks the backend to send a code to the phone, then trades the code for the
 * session token (kept by LoginRemoteInteractor).
 */
class AuthPhoneViewModel @Inject constructor(
    private val loginRemoteInteractor: LoginRemoteInteractor
) : BaseViewModel() {

    /** The code was sent: (the code's length, the phone in digits). */
    val loginEvent = MutableLiveData<Pair<Int, String>>()
    val loginFailEvent = ResponseErrorLiveData()

    /** The code was right; true when the user is new and still has to fill in the profile. */
    val codeVerifiedEvent = MutableLiveData<Event<Boolean>>()
    val codeFailEvent = ResponseErrorLiveData()

    /** phone as typed, e.g. "+380 50 123 45 67"; only its digits are sent. */
    fun onContinueClicked(phone: String) {
        // "+380 50 123 45 67" becomes "380501234567", and the same digits are posted back on
        // loginEvent for the code step.
        val digits = phone.filter { it.isDigit() }
        launchSafe {
            loginRemoteInteractor.sendCode(digits).getResultSafe(
                onSuccess = { loginEvent.value = it.codeLength to digits },
                onError = { loginFailEvent.value = it }
            )
        }
    }

    /**
     * The phone goes unchanged to verifyCode, so passing the digits from loginEvent keeps it equal
     * to what sendCode got.
     */
    fun onCodeEntered(phone: String, code: String) {
        launchSafe {
            // The success value is wrapped in Event so the navigation it triggers happens once,
            // while loginEvent carries a plain value.
            loginRemoteInteractor.verifyCode(phone, code).getResultSafe(
                onSuccess = { codeVerifiedEvent.value = Event(it.isNewUser) },
                onError = { codeFailEvent.value = it }
            )
        }
    }
}
