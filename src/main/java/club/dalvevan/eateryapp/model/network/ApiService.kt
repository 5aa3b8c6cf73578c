/*
 * Declares the backend's endpoints as Retrofit suspend functions. Each one answers a Response, so
 * the caller sees the status as well as the body, and the interactors pass every call through
 * safeApiCall. Calls that act for the user take the Authorization value as a parameter, built by
 * the caller with bearer(token). Login, city, news, delivery catalogue and geocoding calls take no
 * such parameter.
 */
package club.dalvevan.eateryapp.model.network

import club.dalvevan.eateryapp.model.network.dtos.CityObject
import club.dalvevan.eateryapp.model.network.dtos.CodePost
import club.dalvevan.eateryapp.model.network.dtos.CodeSentResponse
import club.dalvevan.eateryapp.model.network.dtos.MessageResponse
import club.dalvevan.eateryapp.model.network.dtos.NewsContentObject
import club.dalvevan.eateryapp.model.network.dtos.NewsPageResponse
import club.dalvevan.eateryapp.model.network.dtos.NotificationsPost
import club.dalvevan.eateryapp.model.network.dtos.PhonePost
import club.dalvevan.eateryapp.model.network.dtos.PrivateNotificationObject
import club.dalvevan.eateryapp.model.network.dtos.RatingPost
import club.dalvevan.eateryapp.model.network.dtos.TokenResponse
import club.dalvevan.eateryapp.model.network.dtos.UnreadAmountResponse
import club.dalvevan.eateryapp.model.network.dtos.UserDataObjectPost
import club.dalvevan.eateryapp.model.network.dtos.UserDataObjectResponse
import club.dalvevan.eateryapp.models.AddressObject
import club.dalvevan.eateryapp.models.EstablishmentDeliveryObject
import club.dalvevan.eateryapp.models.FeedbackObjectPost
import club.dalvevan.eateryapp.models.FeedbackObjectResponse
import club.dalvevan.eateryapp.models.OrderCreatedObject
import club.dalvevan.eateryapp.models.OrderDelivery
import club.dalvevan.eateryapp.models.OrderHistoryProductObject
import club.dalvevan.eateryapp.models.OrderPost
import club.dalvevan.eateryapp.models.PaymentObject
import club.dalvevan.eateryapp.models.RuleObject
import club.dalvevan.eateryapp.models.TransactionObject
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Every call the app makes to its backend, relative to the base URL (DataModule.baseUrl).
 * Calls that act for the signed-in user carry "Authorization: Bearer <token>"; CustomHeaders adds
 * it to every request that has none, with Accept-Language and the client headers. A failed call
 * answers a non-2xx status with a MessageResponse body.
 */
interface ApiService {

    // login
    @POST("auth/code")
    suspend fun sendCode(@Body body: PhonePost): Response<CodeSentResponse>

    /**
     * The token in the TokenResponse is what LoginRemoteInteractor saves as the session. isNewUser
     * tells the caller whether the profile still needs a name.
     */
    @POST("auth/verify")
    suspend fun verifyCode(@Body body: CodePost): Response<TokenResponse>

    /**
     * The token is passed explicitly because LoginRemoteInteractor.logout reads it before it
     * clears the saved session.
     */
    @POST("auth/logout")
    suspend fun logout(@Header(AUTH) token: String): Response<MessageResponse>

    // general
    @GET("cities")
    suspend fun getCities(): Response<List<CityObject>>

    /** page counts from 1. */
    @GET("news")
    suspend fun getNews(@Query("page") page: Int): Response<NewsPageResponse>

    /**
     * id is a NewsContentObject.id. No token parameter, so this request carries a token only when
     * CustomHeaders adds the saved one.
     */
    @GET("news/{id}")
    suspend fun getNewsById(@Path("id") id: String): Response<NewsContentObject>

    // user
    @GET("user")
    suspend fun getUser(@Header(AUTH) token: String): Response<UserDataObjectResponse>

    /**
     * Answers the user as saved; UserRemoteDataSource.postUser passes that answer on unchanged.
     */
    @POST("user")
    suspend fun postUser(@Header(AUTH) token: String, @Body body: UserDataObjectPost): Response<UserDataObjectResponse>

    /**
     * The answer is the whole user, not only the changed setting.
     */
    @POST("user/notifications")
    suspend fun postNotifications(@Header(AUTH) token: String, @Body body: NotificationsPost): Response<UserDataObjectResponse>

    /** multipart part "image". */
    @Multipart
    @POST("user/avatar")
    suspend fun postAvatar(@Header(AUTH) token: String, @Part image: MultipartBody.Part): Response<UserDataObjectResponse>

    /**
     * Answers the user after removal, as postAvatar answers it after an upload.
     */
    @DELETE("user/avatar")
    suspend fun deleteAvatar(@Header(AUTH) token: String): Response<UserDataObjectResponse>

    /** the user's orders in the establishments (bonus card transactions). */
    @GET("user/transactions")
    suspend fun getTransactions(@Header(AUTH) token: String): Response<List<TransactionObject>>

    // private notifications
    @GET("notifications")
    suspend fun getNotifications(@Header(AUTH) token: String): Response<List<PrivateNotificationObject>>

    /** also marks the notification read. */
    @GET("notifications/{id}")
    suspend fun getNotification(@Header(AUTH) token: String, @Path("id") id: String): Response<PrivateNotificationObject>

    /**
     * PrivateNotificationsRemoteInteractor.getUnreadAmount unwraps the amount from
     * UnreadAmountResponse.
     */
    @GET("notifications/unread")
    suspend fun getUnreadAmount(@Header(AUTH) token: String): Response<UnreadAmountResponse>

    // establishments
    /** cityId "superCity" stands for all cities. */
    @GET("establishments")
    suspend fun getEstablishments(@Header(AUTH) token: String, @Query("cityId") cityId: String): Response<List<EstablishmentDeliveryObject>>

    /**
     * Unlike getEstablishments, this takes no token parameter.
     */
    @GET("establishments/{id}")
    suspend fun getEstablishment(@Path("id") id: String): Response<EstablishmentDeliveryObject>

    /**
     * id is the establishment's id, and the rating and its text travel in RatingPost.
     */
    @POST("establishments/{id}/feedback")
    suspend fun postEstablishmentFeedback(@Header(AUTH) token: String, @Path("id") id: String, @Body body: RatingPost): Response<MessageResponse>

    // delivery
    /** establishments without categories. */
    @GET("delivery/establishments")
    suspend fun getDeliveryEstablishments(): Response<List<EstablishmentDeliveryObject>>

    /** one establishment with its categories and products. */
    @GET("delivery/establishments/{id}")
    suspend fun getDeliveryEstablishment(@Path("id") id: String): Response<EstablishmentDeliveryObject>

    /**
     * Needs no token.
     */
    @GET("delivery/rules")
    suspend fun getDeliveryRules(): Response<List<RuleObject>>

    /** the address nearest to the point. */
    @GET("geocode/reverse")
    suspend fun reverseGeocode(@Query("lat") lat: Double, @Query("lng") lng: Double): Response<AddressObject>

    /**
     * query is free text; the answer is a list of AddressObject candidates.
     */
    @GET("geocode/search")
    suspend fun searchAddress(@Query("query") query: String): Response<List<AddressObject>>

    // orders
    @POST("orders")
    suspend fun createOrder(@Header(AUTH) token: String, @Body body: OrderPost): Response<OrderCreatedObject>

    /**
     * Answers all of the user's delivery orders.
     */
    @GET("orders")
    suspend fun getOrders(@Header(AUTH) token: String): Response<List<OrderDelivery>>

    /**
     * Orders are addressed by a Long id here and in repeatOrder, but rateOrder takes the id as a
     * String.
     */
    @GET("orders/{id}")
    suspend fun getOrder(@Header(AUTH) token: String, @Path("id") id: Long): Response<OrderDelivery>

    /** the order's products as they can be ordered now (current prices, unavailable ones left out). */
    @POST("orders/{id}/repeat")
    suspend fun repeatOrder(@Header(AUTH) token: String, @Path("id") id: Long): Response<List<OrderHistoryProductObject>>

    /**
     * RestaurantRemoteInteractor.rateDelivery is the caller.
     */
    @POST("orders/{id}/rating")
    suspend fun rateOrder(@Header(AUTH) token: String, @Path("id") id: String, @Body body: RatingPost): Response<MessageResponse>

    /** state of a card payment; paymentRef as returned by createOrder. */
    @GET("payments/{ref}")
    suspend fun getPayment(@Header(AUTH) token: String, @Path("ref") ref: String): Response<PaymentObject>

    // app feedback
    @GET("feedback/questions")
    suspend fun getFeedbackQuestions(@Header(AUTH) token: String): Response<List<FeedbackObjectResponse>>

    /**
     * Only a message comes back.
     */
    @POST("feedback")
    suspend fun postFeedback(@Header(AUTH) token: String, @Body body: FeedbackObjectPost): Response<MessageResponse>

    companion object {
        // This header name is shared by the @Header parameters above and by CustomHeaders, which
        // checks for it before adding the saved token.
        const val AUTH = "Authorization"
    }
}
