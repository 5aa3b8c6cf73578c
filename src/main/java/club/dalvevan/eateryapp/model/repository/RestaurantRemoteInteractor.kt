/*
 * Wraps the establishment and rating calls. The list call and the feedback call build a Bearer
 * header from the given token, while getRestaurantById sends none of its own. The two rating calls
 * share RatingPost and drop the answered message with map { }, so callers learn only success or
 * failure.
 */
package club.dalvevan.eateryapp.model.repository

import club.dalvevan.eateryapp.model.network.ApiService
import club.dalvevan.eateryapp.model.network.CustomHeaders.Companion.bearer
import club.dalvevan.eateryapp.model.network.dtos.RatingPost
import club.dalvevan.eateryapp.models.EstablishmentDeliveryObject
import club.dalvevan.eateryapp.usecases.library.repository.network.safeApiCall
import club.dalvevan.eateryapp.usecases.library.repository.repository.DataSourceResult
import javax.inject.Inject

/** The establishments of a city, their feedback and the rating of delivered orders. */
class RestaurantRemoteInteractor @Inject constructor(private val api: ApiService) {

    /** cityId "superCity" gives every city's establishments. */
    suspend fun getRestaurantsByCityId(token: String, cityId: String): DataSourceResult<ArrayList<EstablishmentDeliveryObject>> =
        safeApiCall { api.getEstablishments(bearer(token), cityId) }.map { ArrayList(it) }

    /**
     * Answers one establishment from establishments/{id}, not from the delivery variant that
     * carries categories.
     */
    suspend fun getRestaurantById(id: String): DataSourceResult<EstablishmentDeliveryObject> =
        safeApiCall { api.getEstablishment(id) }

    /** rating 1 to 5. */
    suspend fun postFeedback(token: String, establishmentId: String, rating: Int, text: String): DataSourceResult<Unit> =
        safeApiCall { api.postEstablishmentFeedback(bearer(token), establishmentId, RatingPost(rating, text)) }.map { }

    /** Rates a delivered order, rating 1 to 5. */
    suspend fun rateDelivery(token: String, orderId: String, rating: Int, text: String): DataSourceResult<Unit> =
        safeApiCall { api.rateOrder(bearer(token), orderId, RatingPost(rating, text)) }.map { }
}
