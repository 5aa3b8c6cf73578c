/*
 * Supplies the fixed app-wide configuration: the ordered tab list wrapped in PagesConfig and the
 * delivery-mode flag. hasDeliveryTab is derived from that list on each read.
 */
package club.dalvevan.eateryapp.config.pojos.general

import club.dalvevan.eateryapp.config.NavTabsType
import club.dalvevan.eateryapp.config.pojos.BottomNavConfig
import javax.inject.Inject

/**
 * The app's general settings: the bottom navigation tabs in their order, and whether delivery
 * goes through one network of establishments (the nearest one is chosen for an address) or the
 * user picks the establishment.
 */
class GeneralConfig @Inject constructor() {
    val pages = PagesConfig(
        listOf(
            BottomNavConfig(NavTabsType.NEWS),
            BottomNavConfig(NavTabsType.ESTABLISHMENTS),
            BottomNavConfig(NavTabsType.DELIVERY),
            BottomNavConfig(NavTabsType.GUEST_CARD),
            BottomNavConfig(NavTabsType.PROFILE)
        )
    )

    /**
     * This is fixed at false, so the mode in effect is the one where the user picks the
     * establishment.
     */
    val deliveryIsNetwork = false

    val hasDeliveryTab: Boolean
        get() = pages.findTabOrNull(NavTabsType.DELIVERY) != null
}

class PagesConfig(val tabs: List<BottomNavConfig>) {
    /**
     * Returns the first match, so a duplicated type resolves to its earliest tab. It returns null
     * when the type is not listed.
     */
    fun findTabOrNull(type: NavTabsType): BottomNavConfig? = tabs.firstOrNull { it.type == type }

    /** A type the tabs lack still gets its default title. */
    fun findTab(type: NavTabsType): BottomNavConfig = findTabOrNull(type) ?: BottomNavConfig(type)
}
