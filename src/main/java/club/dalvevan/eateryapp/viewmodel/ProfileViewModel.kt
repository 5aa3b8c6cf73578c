/*
 * Drives the profile tab through three independent actions, each run in its own launchSafe block.
 * onCreate fetches the cities and publishes an empty list on failure. onLogoutClicked calls the
 * backend logout, clears the user repository and then signals logoutEvent.
 * onPushNotificationClicked sends the new setting with the stored token.
 */
package club.dalvevan.eateryapp.viewmodel

import androidx.lifecycle.MutableLiveData
import club.dalvevan.eateryapp.model.network.dtos.CityObject
import club.dalvevan.eateryapp.model.network.dtos.UserDataObjectResponse
import club.dalvevan.eateryapp.model.repository.LoginRemoteInteractor
import club.dalvevan.eateryapp.model.repository.UserDataRemoteInteractor
import club.dalvevan.eateryapp.model.repository.UserDataRepository
import club.dalvevan.eateryapp.model.sharedprefs.LoginSharedPrefHelper
import club.dalvevan.eateryapp.usecases.library.base.usecases.Event
import club.dalvevan.eateryapp.usecases.library.base.viewmodel.BaseViewModel
import club.dalvevan.eateryapp.usecases.library.repository.network.launchSafe
import club.dalvevan.eateryapp.usecases.library.repository.repository.ResponseErrorLiveData
import javax.inject.Inject

/**
 * The profile tab: the cities the profile form needs, the push switch, and the logout.
 */
class ProfileViewModel @Inject constructor(
    private val loginRemoteInteractor: LoginRemoteInteractor,
    private val userDataRemoteInteractor: UserDataRemoteInteractor,
    private val userDataRepository: UserDataRepository,
    private val loginSharedPrefHelper: LoginSharedPrefHelper
) : BaseViewModel() {

    /** Without cities (their load failed) the list is empty. */
    val cityLoaded = MutableLiveData<ArrayList<CityObject>>()

    /**
     * Fired only after userDataRepository.clear() has run, so an observer that navigates away
     * never sees stale user data.
     */
    val logoutEvent = MutableLiveData<Event<Unit>>()

    /** The user as saved with the new push setting. */
    val notificationChanged = MutableLiveData<UserDataObjectResponse>()
    /**
     * Receives the error result when the push change is rejected; notificationChanged is left
     * untouched then.
     */
    val notificationChangeFail = ResponseErrorLiveData()

    fun onCreate() {
        launchSafe {
            // onError sets an empty list rather than leaving the value unset, so an observer
            // waiting for cities is always called.
            userDataRemoteInteractor.getCities().getResultSafe(
                onSuccess = { cityLoaded.value = it },
                onError = { cityLoaded.value = arrayListOf() }
            )
        }
    }

    /** The session ends on this side whatever the backend answers. */
    fun onLogoutClicked() {
        launchSafe {
            // The value returned by logout is not inspected; only a thrown failure would keep the
            // two steps below from running.
            loginRemoteInteractor.logout()
            userDataRepository.clear()
            logoutEvent.value = Event(Unit)
        }
    }

    fun onPushNotificationClicked(enabled: Boolean) {
        launchSafe {
            // Passes the stored token as it is, whereas MainViewModel.token applies tokenPattern
            // to it first.
            userDataRemoteInteractor.changeNotifications(loginSharedPrefHelper.token, enabled).getResultSafe(
                onSuccess = { notificationChanged.value = it },
                onError = { notificationChangeFail.value = it }
            )
        }
    }
}
