/*
 * Exposes shared drawable ids; App copies one instance into App.generalIcons for adapters outside
 * Dagger.
 */
package club.dalvevan.eateryapp.config

import club.dalvevan.eateryapp.R
import javax.inject.Inject

/**
 * Icons shared by the screens; placeholderId shows while an image loads or when it fails.
 */
class GeneralIcons @Inject constructor() {
    val placeholderId: Int = R.drawable.ic_image_placeholder
}
