/*
 * Loads the feedback questions and posts the answers. Unlike the delivery interactor, the caller
 * passes the token on each call and it becomes a bearer header.
 */
package club.dalvevan.eateryapp.network.interactors

import club.dalvevan.eateryapp.model.network.ApiService
import club.dalvevan.eateryapp.model.network.CustomHeaders.Companion.bearer
import club.dalvevan.eateryapp.models.FeedbackObjectPost
import club.dalvevan.eateryapp.models.FeedbackObjectResponse
import club.dalvevan.eateryapp.usecases.library.repository.network.safeApiCall
import club.dalvevan.eateryapp.usecases.library.repository.repository.DataSourceResult
import javax.inject.Inject

/** The app feedback form: its questions and the answers. */
class FeedbackRemoteInteractor @Inject constructor(private val api: ApiService) {

    suspend fun getReviewQuestions(token: String): DataSourceResult<ArrayList<FeedbackObjectResponse>> =
        safeApiCall { api.getFeedbackQuestions(bearer(token)) }.map { ArrayList(it) }

    /**
     * map { } discards the answer body, so a success carries only Unit.
     */
    suspend fun postFeedback(token: String, post: FeedbackObjectPost): DataSourceResult<Unit> =
        safeApiCall { api.postFeedback(bearer(token), post) }.map { }
}
