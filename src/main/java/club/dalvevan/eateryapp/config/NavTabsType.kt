/*
 * Pairs each bottom navigation tab with its default string and drawable resources. A tab config
 * without its own title falls back to titleRes.
 */
package club.dalvevan.eateryapp.config

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import club.dalvevan.eateryapp.R

/**
 * The tabs the bottom navigation can show, each with its default title and icon.
 */
enum class NavTabsType(@StringRes val titleRes: Int, @DrawableRes val iconRes: Int) {
    NEWS(R.string.tab_news, R.drawable.ic_tab_news),
    ESTABLISHMENTS(R.string.tab_establishments, R.drawable.ic_tab_establishments),
    DELIVERY(R.string.tab_delivery, R.drawable.ic_tab_delivery),
    GUEST_CARD(R.string.tab_bonus_card, R.drawable.ic_tab_bonus_card),
    /**
     * GeneralConfig's tab list leaves HISTORY out, so this tab shows only if it is added there.
     */
    HISTORY(R.string.tab_history, R.drawable.ic_tab_history),
    PROFILE(R.string.tab_profile, R.drawable.ic_tab_profile),
}
