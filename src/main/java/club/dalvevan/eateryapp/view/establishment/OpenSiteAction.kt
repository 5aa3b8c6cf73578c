/*
 * Opens the establishment's site in whichever app handles a view intent for it, after passing the
 * address through formatAsUrl.
 */
package club.dalvevan.eateryapp.view.establishment

import android.content.Intent
import android.net.Uri
import club.dalvevan.eateryapp.usecases.library.basicextensions.formatAsUrl

internal class OpenSiteAction(
    private val fragment: EstablishmentDetailsFragment
) : () -> Unit {

    override fun invoke() {
        val uri = Uri.parse(fragment.estabDetails.site?.formatAsUrl())
        val intent = Intent(Intent.ACTION_VIEW, uri)
        fragment.startActivity(intent)
    }

}
