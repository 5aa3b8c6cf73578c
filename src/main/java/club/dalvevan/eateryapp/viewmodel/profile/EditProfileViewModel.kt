/*
 * Holds the edit-profile state: the user being edited, the image picked but not saved yet, and
 * private LiveData exposed read-only through getters. setUserData must be called before saving,
 * because the form post is built from that user. onSaveClicked runs in order: first it uploads a
 * chosen image, which replaces user with the server's copy, and then it posts the form only if
 * ProfileConfigHelper reports a change. onDeleteImageClicked drops any pending image and deletes
 * the avatar on the server right away.
 */
package club.dalvevan.eateryapp.viewmodel.profile

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import club.dalvevan.eateryapp.config.profile.ProfileConfigHelper
import club.dalvevan.eateryapp.model.network.dtos.CityObject
import club.dalvevan.eateryapp.model.network.dtos.UserDataObjectResponse
import club.dalvevan.eateryapp.model.repository.UserDataRemoteInteractor
import club.dalvevan.eateryapp.model.sharedprefs.LoginSharedPrefHelper
import club.dalvevan.eateryapp.usecases.library.base.usecases.Event
import club.dalvevan.eateryapp.usecases.library.base.util.FileManager
import club.dalvevan.eateryapp.usecases.library.base.viewmodel.BaseViewModel
import club.dalvevan.eateryapp.usecases.library.repository.network.launchSafe
import club.dalvevan.eateryapp.usecases.library.repository.repository.DataSourceResult
import club.dalvevan.eateryapp.usecases.library.repository.repository.ResponseErrorLiveData
import java.io.File
import javax.inject.Inject

/**
 * Edits the signed-in user's profile: the form of ProfileConfigHelper and the avatar. A chosen
 * image is uploaded on save, before the form; removing the avatar takes effect at once.
 */
class EditProfileViewModel @Inject constructor(
    private val userDataRemoteInteractor: UserDataRemoteInteractor,
    private val loginSharedPrefHelper: LoginSharedPrefHelper,
    private val profileConfigHelper: ProfileConfigHelper,
    private val fileManager: FileManager
) : BaseViewModel() {

    private val cityLoaded = MutableLiveData<Event<ArrayList<CityObject>>>()
    private val dataPostedEvent = MutableLiveData<UserDataObjectResponse>()
    private val dataPostFailEvent = ResponseErrorLiveData()
    private val defaultUserImageEvent = MutableLiveData<UserDataObjectResponse>()
    /**
     * Carries the cached copy of the picked image for preview; it is also kept in chosenImage
     * until the upload.
     */
    private val userImageChosenEvent = MutableLiveData<File>()
    /**
     * Shared by upload and delete failures.
     */
    private val userImageFailEvent = ResponseErrorLiveData()
    private val openSettingsEvent = MutableLiveData<Event<Unit>>()
    private val makePhotoEvent = MutableLiveData<Event<Boolean>>()
    private val selectFileEvent = MutableLiveData<Event<Boolean>>()

    /**
     * Null until setUserData; a successful avatar upload replaces it with the user the server
     * returns.
     */
    private var user: UserDataObjectResponse? = null
    private var sendNotifications = 0
    /**
     * Non-null only between a pick and a successful upload or a delete click.
     */
    private var chosenImage: File? = null

    fun getCityLoaded(): LiveData<Event<ArrayList<CityObject>>> = cityLoaded
    fun getDataPostedEvent(): LiveData<UserDataObjectResponse> = dataPostedEvent
    /**
     * Returns the mutable ResponseErrorLiveData, unlike the getters above.
     */
    fun getDataPostFailEvent() = dataPostFailEvent
    fun getDefaultUserImageEvent(): LiveData<UserDataObjectResponse> = defaultUserImageEvent
    fun getUserImageChosenEvent(): LiveData<File> = userImageChosenEvent
    fun getUserImageFailEvent() = userImageFailEvent
    fun getOpenSettingsEvent(): LiveData<Event<Unit>> = openSettingsEvent
    fun getMakePhotoEvent(): LiveData<Event<Boolean>> = makePhotoEvent
    fun getSelectFileEvent(): LiveData<Event<Boolean>> = selectFileEvent

    /** Whether an image was chosen that is not saved yet. */
    fun getImageChanged(): Boolean = chosenImage != null

    fun setUserData(user: UserDataObjectResponse) {
        this.user = user
    }

    fun setSendNotifications(sendNotifications: Int) {
        this.sendNotifications = sendNotifications
    }

    /** Without cities (their load failed) the form goes on without them. */
    fun onCreate() {
        launchSafe {
            // An empty list is sent on failure, so an observer of cityLoaded is always called.
            userDataRemoteInteractor.getCities().getResultSafe(
                onSuccess = { cityLoaded.value = Event(it) },
                onError = { cityLoaded.value = Event(arrayListOf()) }
            )
        }
    }

    /** A picked image or the camera's photo; one that can't be read is ignored. */
    fun onImageChosen(uri: Uri) {
        launchSafe {
            // copyToCache returning null leaves both chosenImage and the preview as they were.
            fileManager.copyToCache(uri)?.let {
                chosenImage = it
                userImageChosenEvent.value = it
            }
        }
    }

    fun onSaveClicked() {
        launchSafe {
            val token = loginSharedPrefHelper.token
            // The upload comes first so that, if it fails, the form is not posted.
            chosenImage?.let { image ->
                when (val uploaded = userDataRemoteInteractor.uploadAvatar(token, image)) {
                    is DataSourceResult.Success -> {
                        chosenImage = null
                        // The form below is then built from the user that carries the new avatar.
                        user = uploaded.data
                    }
                    is DataSourceResult.Failure -> {
                        userImageFailEvent.value = Event(uploaded.error)
                        // Leaves the whole coroutine, so neither a form post nor dataPostedEvent
                        // happens after a failed upload, and the image stays chosen for a retry.
                        return@launchSafe
                    }
                }
            }
            // When the helper reports false, nothing is posted. For example, after a new avatar
            // with an unchanged form, the uploaded user is reported as saved.
            if (profileConfigHelper.validateAndCompare()) {
                userDataRemoteInteractor.postUserData(token, profileConfigHelper.createPost(user)).getResultSafe(
                    onSuccess = { dataPostedEvent.value = it },
                    onError = { dataPostFailEvent.value = it }
                )
            } else {
                // If setUserData was never called and no upload set a user, nothing is emitted.
                user?.let { dataPostedEvent.value = it }
            }
        }
    }

    fun onDeleteImageClicked() {
        // Cleared before the request, so a pending pick is dropped even when the delete fails.
        chosenImage = null
        launchSafe {
            userDataRemoteInteractor.deleteAvatar(loginSharedPrefHelper.token).getResultSafe(
                onSuccess = { defaultUserImageEvent.value = it },
                onError = { userImageFailEvent.value = it }
            )
        }
    }
}
