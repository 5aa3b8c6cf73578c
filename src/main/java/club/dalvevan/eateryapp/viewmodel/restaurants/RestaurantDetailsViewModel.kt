/*
 * Sends establishment feedback and delivery ratings through one private post helper, so both
 * report on the same pair of events. The establishment given to onCreate supplies the id for
 * feedback, and the stored token is read when each request is built.
 */
package club.dalvevan.eateryapp.viewmodel.restaurants

import androidx.lifecycle.MutableLiveData
import club.dalvevan.eateryapp.model.repository.RestaurantRemoteInteractor
import club.dalvevan.eateryapp.model.sharedprefs.LoginSharedPrefHelper
import club.dalvevan.eateryapp.models.EstablishmentDeliveryObject
import club.dalvevan.eateryapp.usecases.library.base.usecases.Event
import club.dalvevan.eateryapp.usecases.library.base.viewmodel.BaseViewModel
import club.dalvevan.eateryapp.usecases.library.repository.network.launchSafe
import club.dalvevan.eateryapp.usecases.library.repository.repository.DataSourceError
import club.dalvevan.eateryapp.usecases.library.repository.repository.DataSourceResult
import club.dalvevan.eateryapp.usecases.library.repository.repository.ResponseErrorLiveData
import javax.inject.Inject

/**
 * Sends the feedback on an establishment, and the rating of a delivered order.
 */
class RestaurantDetailsViewModel @Inject constructor(
    private val restaurantRemoteInteractor: RestaurantRemoteInteractor,
    private val loginSharedPrefHelper: LoginSharedPrefHelper
) : BaseViewModel() {

    /**
     * Must be set by onCreate before onFeedbackSendClicked runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var establishment: EstablishmentDeliveryObject

    val feedbackPostedEvent = MutableLiveData<Event<Unit>>()
    val feedbackPostFailed = ResponseErrorLiveData()
    val restaurantDetailsLoadError = ResponseErrorLiveData()

    fun onCreate(establishment: EstablishmentDeliveryObject) {
        this.establishment = establishment
    }

    fun isGuest() = loginSharedPrefHelper.isGuest

    fun onFeedbackSendClicked(rate: Int, text: String) = post {
        restaurantRemoteInteractor.postFeedback(loginSharedPrefHelper.token, establishment.id, rate, text)
    }

    /**
     * Uses the order id rather than the establishment, so it works even if onCreate was not
     * called.
     */
    fun onPushFeedbackSendClicked(rate: Int, text: String, orderId: String) = post {
        restaurantRemoteInteractor.rateDelivery(loginSharedPrefHelper.token, orderId, rate, text)
    }

    /**
     * The call is passed unevaluated and run inside the coroutine, so both requests share one
     * launch and one result mapping.
     */
    private fun post(call: suspend () -> DataSourceResult<Unit>) {
        // A failed launch is reported with code -1 and what the failure path receives.
        launchSafe({ feedbackPostFailed.value = Event(DataSourceError(-1, false, it)) }) {
            call().getResultSafe({ feedbackPostedEvent.value = Event(Unit) }, { feedbackPostFailed.value = it })
        }
    }
}
