package club.dalvevan.eateryapp.config.navigation

import android.content.Context
import club.dalvevan.eateryapp.config.pojos.BottomNavConfig

/**
 * The tab's own title when the config gives one, else the default title of its type.
 */
fun getTitleByNavItemType(context: Context, config: BottomNavConfig): String =
    config.title ?: context.getString(config.type.titleRes)
