/*
 * Lets one catalog list hold both headers and products; a when over the sealed subclasses needs no
 * else branch.
 */
package club.dalvevan.eateryapp.viewmodel

import club.dalvevan.eateryapp.models.CategoryObject
import club.dalvevan.eateryapp.models.ProductData

/** A row of the catalog: a category header or a product. */
sealed class DataItem {

    class Header(private val category: CategoryObject) : DataItem() {
        fun getProductsCategory() = category
    }

    class ProductItem(val product: ProductData) : DataItem()
}
