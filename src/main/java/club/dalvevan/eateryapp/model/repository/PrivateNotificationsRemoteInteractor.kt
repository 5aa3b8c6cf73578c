/*
 * Fetches the user's private notifications with a token the caller supplies rather than the saved
 * one. It converts the answers into the shapes returned here: an ArrayList for the list and a bare
 * Int for the unread count.
 */
package club.dalvevan.eateryapp.model.repository

import club.dalvevan.eateryapp.model.network.ApiService
import club.dalvevan.eateryapp.model.network.CustomHeaders.Companion.bearer
import club.dalvevan.eateryapp.model.network.dtos.PrivateNotificationObject
import club.dalvevan.eateryapp.usecases.library.repository.network.safeApiCall
import club.dalvevan.eateryapp.usecases.library.repository.repository.DataSourceResult
import javax.inject.Inject

/** The messages sent to this user only. */
class PrivateNotificationsRemoteInteractor @Inject constructor(private val api: ApiService) {

    /** Newest first. */
    suspend fun getNotifications(token: String): DataSourceResult<ArrayList<PrivateNotificationObject>> =
        safeApiCall { api.getNotifications(bearer(token)) }.map { ArrayList(it) }

    /** Reading one marks it read. */
    suspend fun getNotificationById(token: String, id: String): DataSourceResult<PrivateNotificationObject> =
        safeApiCall { api.getNotification(bearer(token), id) }

    /**
     * map unwraps UnreadAmountResponse, so an answer with amount 3 gives 3.
     */
    suspend fun getUnreadAmount(token: String): DataSourceResult<Int> =
        safeApiCall { api.getUnreadAmount(bearer(token)) }.map { it.amount }
}
