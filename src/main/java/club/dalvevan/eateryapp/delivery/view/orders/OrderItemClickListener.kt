/*
 * Callback for a tap on a delivery order row, giving its holder, position and order.
 */
package club.dalvevan.eateryapp.delivery.view.orders

import club.dalvevan.eateryapp.models.OrderDelivery

interface OrderItemClickListener {
    fun onOrderClicked(orderVH: OrdersAdapter.OrderDeliveryVH, position: Int, orderItem: OrderDelivery)
}
