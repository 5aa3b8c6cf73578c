/*
 * Navigates from a tapped gallery thumbnail to the full gallery with a shared-element transition.
 * An atomic flag on the fragment lets only one transition run at a time. Back presses stay blocked
 * while it runs, and two delayed posts first scroll the thumbnail list and later release both
 * locks.
 */
package club.dalvevan.eateryapp.view.establishment

import android.view.View
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.navigation.fragment.findNavController
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.view.activity.interfaces.OnBackPressedSelector
import club.dalvevan.eateryapp.view.establishment.gallery.RestaurantGalleryFragment

class GalleryItemClickListener(
    private val fragment: EstablishmentDetailsFragment,
    private val gallery: List<String?>
) : OnListItemClicked {

    override fun onListItemClicked(position: Int, view: View) {
        val isSomeTransitionInProcess = fragment.isSomeTransitionInProcess()
        // A tap that finds the flag already true returns here, so taps within the 800 ms window
        // are ignored.
        if (!isSomeTransitionInProcess.compareAndSet(false, true)) return
        val onBackPressedSelector = fragment.activity as OnBackPressedSelector
        onBackPressedSelector.setBackPressedEnabled(false)
        fragment.view?.postDelayed({
            fragment.galleryRV.smoothScrollToPosition(position)
        }, 200)
        fragment.view?.postDelayed({
            onBackPressedSelector.setBackPressedEnabled(true)
            fragment.isSomeTransitionInProcess().set(false)
        }, 800)
        // The tapped view goes out under the position as its transition name, e.g. "3" for
        // position 3, so the gallery screen's matching view needs that name.
        val options = FragmentNavigatorExtras(Pair(view, position.toString()))
        val bundle =
            RestaurantGalleryFragment.getBundle(
                position = position,
                gallery = ArrayList(gallery)
            )
        fragment.findNavController().navigate(
            resId = R.id.action_restaurantDetailsFragment_to_restaurantGalleryFragment,
            args = bundle,
            navOptions = null,
            navigatorExtras = options
        )
    }

}
