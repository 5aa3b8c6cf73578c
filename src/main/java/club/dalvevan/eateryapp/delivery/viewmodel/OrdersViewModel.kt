/*
 * Loads delivery orders through DeliveryRemoteInteractor and purchases through
 * UserDataRemoteInteractor with the saved token, and reports each outcome through LiveData fields
 * that screens observe. Repeating an order fills the shared singleton BasketManager, so the basket
 * holds the products once orderRepeatEvent fires.
 */
package club.dalvevan.eateryapp.delivery.viewmodel

import androidx.lifecycle.MutableLiveData
import club.dalvevan.eateryapp.delivery.managers.BasketManager
import club.dalvevan.eateryapp.model.repository.UserDataRemoteInteractor
import club.dalvevan.eateryapp.model.sharedprefs.LoginSharedPrefHelper
import club.dalvevan.eateryapp.models.OrderDelivery
import club.dalvevan.eateryapp.models.OrderItem
import club.dalvevan.eateryapp.network.interactors.DeliveryRemoteInteractor
import club.dalvevan.eateryapp.usecases.library.base.usecases.Event
import club.dalvevan.eateryapp.usecases.library.base.viewmodel.BaseViewModel
import club.dalvevan.eateryapp.usecases.library.repository.network.launchSafe
import club.dalvevan.eateryapp.usecases.library.repository.repository.DataSourceResult
import club.dalvevan.eateryapp.usecases.library.repository.repository.ResponseErrorLiveData
import javax.inject.Inject

/**
 * The orders history (delivery orders and establishment purchases, newest first), one order by
 * id, and repeating an order into the basket.
 */
class OrdersViewModel @Inject constructor(
    private val deliveryRemoteInteractor: DeliveryRemoteInteractor,
    private val userDataRemoteInteractor: UserDataRemoteInteractor,
    private val loginSharedPrefHelper: LoginSharedPrefHelper,
    private val basketManager: BasketManager
) : BaseViewModel() {

    /**
     * Holds the plain list, not an Event, so LiveData replays the latest list to any observer that
     * subscribes later.
     */
    val ordersLoadedEvent = MutableLiveData<List<OrderItem>>()
    val ordersLoadFailEvent = ResponseErrorLiveData()

    val orderLoadedEvent = MutableLiveData<Event<OrderDelivery>>()

    val orderRepeatEvent = MutableLiveData<Event<Unit>>()
    val orderRepeatFailEvent = ResponseErrorLiveData()

    /** Whether the rating was offered for the order this screen shows. */
    var isOrderRated = false
        private set

    fun setOrderRated() {
        // Only ever set to true; nothing here resets it for another order.
        isOrderRated = true
    }

    fun loadOrders() {
        launchSafe {
            val orders = deliveryRemoteInteractor.getOrders()
            val transactions = userDataRemoteInteractor.getTransactions(loginSharedPrefHelper.token)
            // The two requests run one after the other, and the list is published only when both
            // succeed; otherwise the orders' failure wins over the transactions'.
            if (orders is DataSourceResult.Success && transactions is DataSourceResult.Success) {
                // Sorted newest first by date, with a null date counted as 0 so it sorts last:
                // dates 300, null, 500 give 500, 300, null.
                ordersLoadedEvent.value = (orders.data.map { OrderItem.OrderDeliveryItem(it) } +
                        transactions.data.map { OrderItem.OrderEstabItem(it) })
                    .sortedByDescending { it.date ?: 0L }
            } else {
                ordersLoadFailEvent.value = Event(((orders as? DataSourceResult.Failure) ?: (transactions as DataSourceResult.Failure)).error)
            }
        }
    }

    /** A failed load goes to ordersLoadFailEvent. */
    fun loadOrder(id: Long) {
        launchSafe {
            deliveryRemoteInteractor.getOrderById(id).getResultSafe(
                onSuccess = { orderLoadedEvent.value = Event(it) },
                onError = { ordersLoadFailEvent.value = it }
            )
        }
    }

    /** Puts the order's products, as they can be ordered now, into the basket. */
    fun onRepeatClicked(orderId: Long) {
        launchSafe {
            val order = deliveryRemoteInteractor.getOrderById(orderId)
            // The order is fetched again only for its establishment id, under which every product
            // is added.
            val products = deliveryRemoteInteractor.repeatOrder(orderId)
            if (order is DataSourceResult.Success && products is DataSourceResult.Success) {
                products.data.forEach {
                    // add clears a basket holding another establishment at the first product,
                    // merges lines with the same product and modifications, and skips quantities
                    // of 0 or less.
                    basketManager.add(order.data.establishment.id, it.product, it.modifications, it.quantity)
                }
                orderRepeatEvent.value = Event(Unit)
            } else {
                // Nothing is added unless both requests succeed.
                orderRepeatFailEvent.value = Event(((order as? DataSourceResult.Failure) ?: (products as DataSourceResult.Failure)).error)
            }
        }
    }
}
