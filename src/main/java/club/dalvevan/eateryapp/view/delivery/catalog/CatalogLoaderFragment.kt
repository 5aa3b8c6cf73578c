/*
 * Catalog screen variant whose toolbar shows a search icon and no title, which asks the shared
 * view model for the establishment, and whose basket container shows no spacer.
 */
package club.dalvevan.eateryapp.view.delivery.catalog

import android.view.View
import android.widget.LinearLayout

import club.dalvevan.eateryapp.R

class CatalogLoaderFragment : CatalogFragment() {

  override fun setupToolbar(view: View) {
    initToolbar(
      appContext,
      view,
      "",
      {},
      { onToolbarRightBtnClick() },
      null,
      R.drawable.ic_catalog_search_active,
      false,
      true
    )
  }

  override fun loadEstablishment() {
    catalogViewModel.loadEstablishment()
  }

  override fun getBasketView(): View {
    return requireView().run {
      val view = this.findViewById<LinearLayout>(R.id.fragment_catalog_basket_container)
      val spaceView = view.findViewById<View>(R.id.fragment_catalog_basket_fake)
      // The spacer keeps its view but its height is forced to zero, so the basket container
      // returned to the base class takes no extra space.
      spaceView.layoutParams.height = 0
      view
    }
  }
}
