/*
 * Keeps one app-wide basket as a singleton: add merges or appends lines and ties the basket to one
 * establishment, setQuantity changes or drops a line, and the totals are recomputed from the lines
 * on every read.
 */
package club.dalvevan.eateryapp.delivery.managers

import club.dalvevan.eateryapp.models.ModificationObject
import club.dalvevan.eateryapp.models.ProductData
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The basket: products of one establishment with their modifications and quantities, kept for
 * the whole process.
 */
@Singleton
class BasketManager @Inject constructor() {

    /** One line: a product with the modifications chosen for it. */
    class BasketItem(
        val product: ProductData,
        val modifications: List<ModificationObject>,
        var quantity: Int
    ) {
        /** the price of one: the product's with its modifications'. */
        val price: Double
            get() = product.price + modifications.sumOf { it.price }

        /**
         * The line total is price times quantity; for example, a 100 product with modifications of
         * 20 and 30 at quantity 2 gives 150 × 2 = 300.
         */
        val sum: Double
            get() = price * quantity
    }

    private val basketItems = mutableListOf<BasketItem>()

    /**
     * Returns the backing list itself, so it reflects later changes rather than being a snapshot.
     */
    val items: List<BasketItem>
        get() = basketItems

    /** The establishment whose products the basket holds, null while it is empty. */
    var establishmentId: String? = null
        private set

    val count: Int
        get() = basketItems.sumOf { it.quantity }

    val sum: Double
        get() = basketItems.sumOf { it.sum }

    fun isEmpty() = basketItems.isEmpty()

    /**
     * Sums across all lines of the product, whatever their modifications: lines of 2 and 1 give 3.
     */
    fun getQuantityForProduct(productId: String): Int =
        basketItems.filter { it.product.id == productId }.sumOf { it.quantity }

    /**
     * The same product with the same modifications adds to its line. Products of another
     * establishment replace the basket's content, since an order comes from one establishment.
     */
    fun add(establishmentId: String, product: ProductData, modifications: List<ModificationObject>, quantity: Int) {
        if (quantity <= 0) return
        if (this.establishmentId != establishmentId) clear()
        this.establishmentId = establishmentId
        // Lines match by modification ids taken as a set, so order and repeats don't matter: [a,
        // b] matches [b, a].
        val ids = modifications.map { it.id }.toSet()
        basketItems.firstOrNull { item ->
            item.product.id == product.id && item.modifications.map { it.id }.toSet() == ids
        }?.let { it.quantity += quantity }
            ?: basketItems.add(BasketItem(product, modifications, quantity))
    }

    /** A quantity of 0 or less removes the line. */
    fun setQuantity(item: BasketItem, quantity: Int) {
        if (quantity > 0) {
            item.quantity = quantity
            return
        }
        basketItems.remove(item)
        // Removing the last line frees the basket from its establishment.
        if (basketItems.isEmpty()) establishmentId = null
    }

    fun clear() {
        basketItems.clear()
        establishmentId = null
    }
}
