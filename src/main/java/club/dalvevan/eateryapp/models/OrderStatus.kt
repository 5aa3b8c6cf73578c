/*
 * The states an order passes through, from NEW to COMPLETED or CANCELED.
 */
package club.dalvevan.eateryapp.models

/** An active order is still in progress; only a finished one can be repeated. */
enum class OrderStatus(val isActive: Boolean) {
    NEW(true),
    ACCEPTED(true),
    COOKING(true),
    DELIVERING(true),
    COMPLETED(false),
    CANCELED(false)
}
