/*
 * The click callback GalleryAdapter uses for its images.
 */
package club.dalvevan.eateryapp.view.establishment

import android.view.View

/**
 * Called with the tapped position and the view that was tapped.
 */
interface OnListItemClicked {
    fun onListItemClicked(position: Int, view: View)
}
