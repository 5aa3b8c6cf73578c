/*
 * Wraps the ApiService calls for delivery. Each call goes through safeApiCall, which yields a
 * DataSourceResult, and map copies list answers into an ArrayList. Calls about the user's orders
 * send a bearer header built from the session token. Only loadDeliveryEstablishments is Rx; the
 * others are suspend functions for coroutine callers.
 */
package club.dalvevan.eateryapp.network.interactors

import club.dalvevan.eateryapp.model.network.ApiService
import club.dalvevan.eateryapp.model.network.CustomHeaders.Companion.bearer
import club.dalvevan.eateryapp.model.sharedprefs.LoginSharedPrefHelper
import club.dalvevan.eateryapp.models.AddressObject
import club.dalvevan.eateryapp.models.EstablishmentDeliveryObject
import club.dalvevan.eateryapp.models.OrderCreatedObject
import club.dalvevan.eateryapp.models.OrderDelivery
import club.dalvevan.eateryapp.models.OrderHistoryProductObject
import club.dalvevan.eateryapp.models.OrderPost
import club.dalvevan.eateryapp.models.PaymentObject
import club.dalvevan.eateryapp.models.RuleObject
import club.dalvevan.eateryapp.usecases.library.repository.network.safeApiCall
import club.dalvevan.eateryapp.usecases.library.repository.repository.DataSourceResult
import com.google.android.gms.maps.model.LatLng
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.runBlocking

/**
 * Delivery: the establishments and their catalogs, the rules, addresses, and the session user's
 * orders (their token is read from the session).
 */
class DeliveryRemoteInteractor @Inject constructor(
    private val api: ApiService,
    private val loginPrefs: LoginSharedPrefHelper
) {
    /**
     * A getter, not a stored value, so a token changed after injection is read on the next call.
     */
    private val auth get() = bearer(loginPrefs.token)

    /** Loads the delivery establishments (without catalogs) on subscription; one result on the main thread. */
    fun loadDeliveryEstablishments(): Observable<DataSourceResult<ArrayList<EstablishmentDeliveryObject>>> =
        Observable.fromCallable { runBlocking { safeApiCall { api.getDeliveryEstablishments() }.map { ArrayList(it) } } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /** The establishment with its categories and products. */
    suspend fun loadDeliveryEstablishmentById(id: String): DataSourceResult<EstablishmentDeliveryObject> =
        safeApiCall { api.getDeliveryEstablishment(id) }

    /**
     * Like the establishment and address calls, this one is sent without the auth header.
     */
    suspend fun getDeliveryRules(): DataSourceResult<ArrayList<RuleObject>> =
        safeApiCall { api.getDeliveryRules() }.map { ArrayList(it) }

    /** The address at the point. */
    suspend fun getAddress(point: LatLng): DataSourceResult<AddressObject> =
        safeApiCall { api.reverseGeocode(point.latitude, point.longitude) }

    suspend fun searchAddress(query: String): DataSourceResult<ArrayList<AddressObject>> =
        safeApiCall { api.searchAddress(query) }.map { ArrayList(it) }

    /** The backend prices the order; a card payment answers its payment link. */
    suspend fun createOrder(order: OrderPost): DataSourceResult<OrderCreatedObject> =
        safeApiCall { api.createOrder(auth, order) }

    /** Newest first. */
    suspend fun getOrders(): DataSourceResult<ArrayList<OrderDelivery>> =
        safeApiCall { api.getOrders(auth) }.map { ArrayList(it) }

    /**
     * The id is a Long, as OrderDelivery.id is.
     */
    suspend fun getOrderById(id: Long): DataSourceResult<OrderDelivery> =
        safeApiCall { api.getOrder(auth, id) }

    /** The order's products as they can be ordered again now. */
    suspend fun repeatOrder(id: Long): DataSourceResult<ArrayList<OrderHistoryProductObject>> =
        safeApiCall { api.repeatOrder(auth, id) }.map { ArrayList(it) }

    /**
     * paymentRef comes from the PaymentObject of createOrder's answer; the paid flag of the result
     * tells whether the payment went through.
     */
    suspend fun getPayment(paymentRef: String): DataSourceResult<PaymentObject> =
        safeApiCall { api.getPayment(auth, paymentRef) }
}
