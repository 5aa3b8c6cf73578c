package club.dalvevan.eateryapp.config.pojos

import club.dalvevan.eateryapp.config.NavTabsType

/**
 * One tab of the bottom navigation. A null title means the tab's default title.
 */
data class BottomNavConfig(val type: NavTabsType, val title: String? = null)
