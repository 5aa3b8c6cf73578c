/*
 * Freezes layout of the details screen's gallery list for 400 ms each time an observed event
 * yields content; a null contentIfNotHandled changes nothing.
 */
package club.dalvevan.eateryapp.view.establishment

import android.view.View
import androidx.lifecycle.Observer
import club.dalvevan.eateryapp.usecases.library.base.usecases.Event

internal class GalleryScrollObserver(
    private val fragment: EstablishmentDetailsFragment,
    private val view: View?
) : Observer<Event<Unit>> {

    override fun onChanged(event: Event<Unit>) {
        event.contentIfNotHandled?.let {
            fragment.galleryRV.suppressLayout(true)
            view?.postDelayed({
                                  fragment.galleryRV.suppressLayout(false)
                              }, 400)
        }
    }

}
