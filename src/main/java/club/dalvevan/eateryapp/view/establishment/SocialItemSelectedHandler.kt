/*
 * Turns a selected list index into the matching open action for that item's social type. It
 * implements (Int) -> Unit, so it can be passed directly as an index callback.
 */
package club.dalvevan.eateryapp.view.establishment

class SocialItemSelectedHandler(
    private val items: ArrayList<SocialItem>,
    private val openFacebook: () -> Unit,
    private val openInstagram: () -> Unit,
    private val openSite: () -> Unit,
    private val openTikTok: () -> Unit
) : (Int) -> Unit {

    override fun invoke(index: Int) {
        // The index must lie within items. An id matching none of the four cases does nothing.
        when (items[index].id) {
            SocialType.Facebook -> openFacebook()
            SocialType.Instagram -> openInstagram()
            SocialType.Site -> openSite()
            SocialType.TikTok -> openTikTok()
            else -> Unit
        }
    }
}
