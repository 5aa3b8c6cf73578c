/*
 * Runs the profile form shown after login. onCreate loads the user and then the cities, one after
 * the other in the same coroutine. onSaveClicked builds the post from ProfileConfigHelper and the
 * last loaded user and sends it with the stored token. Success goes to dataPostedEvent, and both a
 * failed user load and a failed save go to dataPostFailEvent.
 */
package club.dalvevan.eateryapp.viewmodel.user

import androidx.lifecycle.MutableLiveData
import club.dalvevan.eateryapp.config.profile.ProfileConfigHelper
import club.dalvevan.eateryapp.model.datasources.UserRemoteDataSource
import club.dalvevan.eateryapp.model.network.dtos.CityObject
import club.dalvevan.eateryapp.model.network.dtos.UserDataObjectResponse
import club.dalvevan.eateryapp.model.repository.UserDataRemoteInteractor
import club.dalvevan.eateryapp.model.sharedprefs.LoginSharedPrefHelper
import club.dalvevan.eateryapp.usecases.library.base.usecases.Event
import club.dalvevan.eateryapp.usecases.library.base.viewmodel.BaseViewModel
import club.dalvevan.eateryapp.usecases.library.repository.network.launchSafe
import club.dalvevan.eateryapp.usecases.library.repository.repository.ResponseErrorLiveData
import javax.inject.Inject

/**
 * The new user's profile after the login: loads the user and the cities, then saves the form that
 * ProfileConfigHelper holds.
 */
class UserDataViewModel @Inject constructor(
    private val userDataRemoteInteractor: UserDataRemoteInteractor,
    private val userRemoteDataSource: UserRemoteDataSource,
    private val loginSharedPrefHelper: LoginSharedPrefHelper,
    private val profileConfigHelper: ProfileConfigHelper
) : BaseViewModel() {

    /**
     * Also serves as the source of the user for onSaveClicked.
     */
    val userDataLoadedEvent = MutableLiveData<UserDataObjectResponse>()

    /** Without cities (their load failed) the form goes on without them. */
    val cityLoaded = MutableLiveData<Event<ArrayList<CityObject>>>()

    val dataPostedEvent = MutableLiveData<UserDataObjectResponse>()

    /** A failed user load lands here too, so the screen stops waiting. */
    val dataPostFailEvent = ResponseErrorLiveData()

    fun onCreate() {
        launchSafe {
            // Uses the data source directly, not the interactor, to fetch the user.
            userRemoteDataSource.getUser(loginSharedPrefHelper.token).getResultSafe(
                onSuccess = { userDataLoadedEvent.value = it },
                onError = { dataPostFailEvent.value = it }
            )
            // Runs after the user call has finished, whether it succeeded or not, so the cities
            // still arrive after a failed user load.
            userDataRemoteInteractor.getCities().getResultSafe(
                onSuccess = { cityLoaded.value = Event(it) },
                onError = { cityLoaded.value = Event(arrayListOf()) }
            )
        }
    }

    fun onSaveClicked() {
        launchSafe {
            // Reads the LiveData's current value, which is null if the user has not loaded or its
            // load failed, so the post is then built without a user.
            val post = profileConfigHelper.createPost(userDataLoadedEvent.value)
            userDataRemoteInteractor.postUserData(loginSharedPrefHelper.token, post).getResultSafe(
                onSuccess = { dataPostedEvent.value = it },
                onError = { dataPostFailEvent.value = it }
            )
        }
    }
}
