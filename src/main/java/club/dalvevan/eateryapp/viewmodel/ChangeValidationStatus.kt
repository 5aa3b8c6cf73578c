/*
 * TOO_MUCH and LESS come from the cash banknote check in DeliveryViewModel.validate; the others
 * come from the address, zone and working-hours checks.
 */
package club.dalvevan.eateryapp.viewmodel

/** Result of the checks run before an order is sent; OK lets it through. */
enum class ChangeValidationStatus {
    OK,
    TOO_MUCH,
    LESS,
    OUT_OF_RADIUS,
    NO_DELIVERY_ADDRESS,
    DELIVERY_NOT_WORKING
}
