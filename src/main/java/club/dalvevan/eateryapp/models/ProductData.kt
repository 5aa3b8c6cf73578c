/*
 * Catalog models: categories hold products, and products carry price, images and the modifications
 * that can be added. ProductData travels in bundles through SerialParcelable, and the other
 * classes ride along as Serializable.
 */
package club.dalvevan.eateryapp.models

import java.io.Serializable

class ImagesObject(val original: String = "") : Serializable

/** An extra a product can be ordered with; its price adds to the product's. */
class ModificationObject(
    val id: String = "",
    val description: DescriptionObject = DescriptionObject(),
    val price: Double = 0.0
) : Serializable

class ProductData(
    val id: String = "",
    val description: DescriptionObject = DescriptionObject(),
    val price: Double = 0.0,
    val weight: String? = null,
    val images: ImagesObject? = null,
    val modifications: List<ModificationObject> = emptyList()
) : SerialParcelable() {
    companion object {
        @JvmField
        val CREATOR = serialCreator<ProductData>()
    }
}

class CategoryObject(
    val id: String = "",
    val description: DescriptionObject = DescriptionObject(),
    val products: ArrayList<ProductData> = arrayListOf()
) : Serializable

/** A catalog category as the category bar shows it. */
class ProductsCategoryWrapper(val category: CategoryObject) {
    /**
     * Screen state that the backend never sends; it starts false for every wrapper.
     */
    var isSelected = false
}
