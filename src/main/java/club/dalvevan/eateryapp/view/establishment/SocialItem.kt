package club.dalvevan.eateryapp.view.establishment

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * One row of the socials dialog: which network it opens, its title and its icon.
 */
class SocialItem(val id: SocialType, @StringRes val title: Int, @DrawableRes val icon: Int)
