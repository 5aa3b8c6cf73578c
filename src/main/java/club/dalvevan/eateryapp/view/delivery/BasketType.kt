/*
 * Two plain values; each subclass reports one through getBasketType.
 */
package club.dalvevan.eateryapp.view.delivery

/** Which screen shows the basket bar. */
enum class BasketType {
    CATALOG,
    ESTABLISHMENTS
}
