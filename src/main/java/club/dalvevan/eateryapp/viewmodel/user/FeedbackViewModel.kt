/*
 * Fetches review questions and posts user feedback through the remote interactor, reading the
 * stored login token before each request. Each operation runs inside launchSafe and splits its
 * result through getResultSafe into a success LiveData and a ResponseErrorLiveData, so observers
 * must watch both of a pair. The two flows share no state and can be called in any order.
 */
package club.dalvevan.eateryapp.viewmodel.user

import androidx.collection.ArraySet
import androidx.lifecycle.MutableLiveData

import club.dalvevan.eateryapp.config.profile.ProfileConfigHelper
import club.dalvevan.eateryapp.model.sharedprefs.LoginSharedPrefHelper
import club.dalvevan.eateryapp.models.FeedbackObjectPost
import club.dalvevan.eateryapp.models.FeedbackObjectResponse
import club.dalvevan.eateryapp.models.FeedbackRate
import club.dalvevan.eateryapp.network.interactors.FeedbackRemoteInteractor
import club.dalvevan.eateryapp.usecases.library.base.usecases.Event
import club.dalvevan.eateryapp.usecases.library.base.viewmodel.BaseViewModel
import club.dalvevan.eateryapp.usecases.library.repository.network.launchSafe
import club.dalvevan.eateryapp.usecases.library.repository.repository.ResponseErrorLiveData

import javax.inject.Inject

class FeedbackViewModel @Inject constructor(
    val feedbackRemoteInteractor: FeedbackRemoteInteractor,
    val loginSharedPrefHelper: LoginSharedPrefHelper,
    var profileConfigHelper: ProfileConfigHelper
) : BaseViewModel() {

    /**
     * Holds the last loaded question list; a later load overwrites it, and MutableLiveData replays
     * it to observers that subscribe afterwards.
     */
    val feedbackLoadedEvent = MutableLiveData<ArrayList<FeedbackObjectResponse>>()
    val feedbackLoadFailEvent = ResponseErrorLiveData()

    val feedbackPostEvent = MutableLiveData<Event<Unit>>()
    val feedbackPostFailed = ResponseErrorLiveData()

    fun loadReviewQuestions() {
        launchSafe {
            // The token is read inside the coroutine on every call, so a token changed after login
            // is used by the next request.
            val token = loginSharedPrefHelper.getToken()
            feedbackRemoteInteractor.getReviewQuestions(token).getResultSafe(
                onSuccess = {
                    feedbackLoadedEvent.value = it
                },
                onError = {
                    feedbackLoadFailEvent.value = it
                }
            )
        }
    }

    fun onFeedbackSendClicked(rate: ArraySet<FeedbackRate>?, text: String) {
        launchSafe {
            val token = loginSharedPrefHelper.getToken()
            // A null rate set and an empty text are both passed through unchanged, since nothing
            // validates them here.
            val post = FeedbackObjectPost(
                rate,
                text
            )
            feedbackRemoteInteractor.postFeedback(token, post).getResultSafe(
                onSuccess = {
                    feedbackPostEvent.value = Event(it)
                },
                onError = { feedbackPostFailed.value = it }
            )
        }
    }
}
