/*
 * Receives catalog taps: a product with its adapter position, which includes the fixed rows, or a
 * category.
 */
package club.dalvevan.eateryapp.delivery.view.catalog

import club.dalvevan.eateryapp.models.ProductData

interface CatalogItemClickListener {
    fun onCatalogItemClicked(position: Int, catalogItem: ProductData)

    /** position: the category's index in the catalog's items. */
    fun onCategoryItemClicked(position: Int)
}
