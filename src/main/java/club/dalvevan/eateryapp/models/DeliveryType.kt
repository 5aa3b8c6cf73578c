/*
 * The two ways an order can reach the customer, each tied to the name the backend uses.
 */
package club.dalvevan.eateryapp.models

/** key is the name the backend uses (OrderPost.deliveryType, OrderDelivery.deliveryType). */
enum class DeliveryType(val key: String) {
    DELIVERY("delivery"),
    PICKUP("pickup")
}
