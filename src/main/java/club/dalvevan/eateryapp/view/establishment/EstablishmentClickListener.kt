/*
 * Callback for a tapped establishment row, given its view holder and the establishment it shows.
 */
package club.dalvevan.eateryapp.view.establishment

import club.dalvevan.eateryapp.models.EstablishmentDeliveryObject

interface EstablishmentClickListener {
    fun onEstablishmentClicked(
        view: EstablishmentsAdapter.EstablishmentVH,
        establishmentDeliveryObject: EstablishmentDeliveryObject
    )
}
