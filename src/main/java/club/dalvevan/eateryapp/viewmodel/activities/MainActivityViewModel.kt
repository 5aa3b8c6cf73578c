/*
 * Runs the main activity's start-up. It first sets the request language, then loads the cities for
 * everyone and, for a signed-in user, the user data and the unread count, each in its own
 * coroutine. User data is shown from the cache first and replaced by the network result. Only a
 * 401 failure on that network load runs closeSession, which logs out and wipes local data in a
 * fixed order.
 */
package club.dalvevan.eateryapp.viewmodel.activities

import androidx.lifecycle.MutableLiveData
import club.dalvevan.eateryapp.delivery.managers.BasketManager
import club.dalvevan.eateryapp.model.database.AppDatabase
import club.dalvevan.eateryapp.model.network.CustomHeaders
import club.dalvevan.eateryapp.model.network.dtos.UserDataObjectResponse
import club.dalvevan.eateryapp.model.repository.GeneralRemoteInteractor
import club.dalvevan.eateryapp.model.repository.LoginRemoteInteractor
import club.dalvevan.eateryapp.model.repository.PrivateNotificationsRemoteInteractor
import club.dalvevan.eateryapp.model.repository.UserDataRepository
import club.dalvevan.eateryapp.repository.sharedprefs.SharedPreferencesHelper
import club.dalvevan.eateryapp.usecases.RxEvent
import club.dalvevan.eateryapp.usecases.library.base.usecases.RxBusReplay
import club.dalvevan.eateryapp.usecases.library.base.util.FileManager
import club.dalvevan.eateryapp.usecases.library.base.viewmodel.BaseViewModel
import club.dalvevan.eateryapp.usecases.library.repository.network.launchSafe
import club.dalvevan.eateryapp.usecases.library.repository.repository.DataSourceResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject

/**
 * MainActivity's start: the request language, the cities (published on RxBusReplay for the
 * screens that list by city), and for a signed-in user the user data (cached first) and the unread
 * private notifications. A session the backend no longer accepts (401) is closed here: token,
 * database, images and basket are cleared and the app goes on as a guest.
 */
class MainActivityViewModel @Inject constructor(
    private val sharedPreferencesHelper: SharedPreferencesHelper,
    private val userDataRepository: UserDataRepository,
    private val privateNotificationsRemoteInteractor: PrivateNotificationsRemoteInteractor,
    private val loginRemoteInteractor: LoginRemoteInteractor,
    private val generalRemoteInteractor: GeneralRemoteInteractor,
    private val database: AppDatabase,
    private val fileManager: FileManager,
    private val customHeaders: CustomHeaders,
    private val basketManager: BasketManager
) : BaseViewModel() {

    /**
     * May be set twice in one start: once from the cache and once from the network.
     */
    val userDataLoaded = MutableLiveData<UserDataObjectResponse>()
    val notificationAmount = MutableLiveData<Int>()

    /**
     * Read through the helper on each access, so guest state and token are always current.
     */
    private val loginPrefs get() = sharedPreferencesHelper.loginPrefs

    fun onCreate(language: String) {
        // Set before any request below is launched.
        customHeaders.language = language
        launchSafe {
            // Runs for guests too. Only a successful load is published, and the replay bus lets
            // screens that subscribe later still receive it.
            generalRemoteInteractor.getCities().getResultSafe(doOnSuccess = {
                RxBusReplay.publish(RxEvent.CitiesLoaded(it))
            })
        }
        // Guests stop here, so they get neither user data nor a notification count.
        if (loginPrefs.isGuest) return
        launchSafe {
            // Cached data goes out at once so the screen is not empty while the network call runs;
            // a null cache skips this step.
            userDataRepository.getCachedUserData()?.let { userDataLoaded.value = it }
            val result = userDataRepository.loadUserData()
            result.getResultSafe(doOnSuccess = { userDataLoaded.value = it })
            // Only a Failure whose error code is 401 ends the session. For example, a 500 keeps
            // the cached user on screen, and a success has no error to compare.
            if ((result as? DataSourceResult.Failure)?.error?.code == UNAUTHORIZED) closeSession()
        }
        // Launched in its own coroutine, so it runs alongside the user load rather than after it.
        loadNotificationAmount()
    }

    fun loadNotificationAmount() {
        // The guest check is repeated because this method is public and can be called apart from
        // onCreate.
        if (loginPrefs.isGuest) return
        launchSafe {
            privateNotificationsRemoteInteractor.getUnreadAmount(loginPrefs.token)
                .getResultSafe(doOnSuccess = { notificationAmount.value = it })
        }
    }

    private suspend fun closeSession() {
        loginRemoteInteractor.logout()
        // Room does not allow clearAllTables on the main thread, hence the IO dispatcher; the
        // steps after it wait until it completes.
        withContext(Dispatchers.IO) { database.clearAllTables() }
        fileManager.clearImages()
        basketManager.clear()
    }

    /**
     * 401 is the HTTP status for a request without valid authorisation.
     */
    private companion object {
        const val UNAUTHORIZED = 401
    }
}
