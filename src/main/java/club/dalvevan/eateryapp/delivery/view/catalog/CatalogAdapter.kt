/*
 * Builds one RecyclerView for the catalog: adapter positions below offset are the fixed info and
 * category rows, and every later position maps to items[position - offset]. The category row holds
 * a nested horizontal RecyclerView whose CategoryAdapter reads CategoryManager, so categoryChanged
 * only has to update the manager and refresh that inner adapter. Product rows read their basket
 * quantity from BasketManager each time they bind, and taps go out through
 * CatalogItemClickListener.
 */
package club.dalvevan.eateryapp.delivery.view.catalog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import club.dalvevan.eateryapp.App
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.delivery.managers.BasketManager
import club.dalvevan.eateryapp.delivery.managers.CategoryManager
import club.dalvevan.eateryapp.models.CategoryObject
import club.dalvevan.eateryapp.utils.ViewFormatHelper
import club.dalvevan.eateryapp.view.news.CustomStickyLinearLayoutManager
import club.dalvevan.eateryapp.viewmodel.DataItem
import com.bumptech.glide.RequestManager

/**
 * The catalog: outside search mode an info row and the category bar (pinned once scrolled past)
 * come first, then the items (category headers and products); in search mode only the items.
 */
class CatalogAdapter(
    private val context: Context,
    private val glide: RequestManager,
    private val basketManager: BasketManager,
    private val listener: CatalogItemClickListener,
    private var items: ArrayList<DataItem>,
    private val categoryManager: CategoryManager,
    private val formatHelper: ViewFormatHelper
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), CustomStickyLinearLayoutManager.StickyHeaders {

    private var isSearchMode = false
    private var headerInfoListener: (() -> Unit)? = null
    private val categoryAdapter = CategoryAdapter()
    private var categoriesRV: RecyclerView? = null

    /**
     * Number of fixed rows before the items. Outside search, adapter position 5 shows items[3]; in
     * search mode it shows items[5].
     */
    private val offset: Int
        get() = if (isSearchMode) 0 else 2

    fun setSearchMode(searchMode: Boolean) {
        isSearchMode = searchMode
        // Every position shifts by two when the mode flips, so the whole list is rebound.
        notifyDataSetChanged()
    }

    fun update(list: ArrayList<DataItem>) {
        // Keeps the given list itself, so the caller's later edits to it show up on the next bind.
        items = list
        notifyDataSetChanged()
    }

    fun setHeaderInfoListener(listener: () -> Unit) {
        headerInfoListener = listener
    }

    /** Marks the category current in the bar and brings it into view. */
    fun categoryChanged(category: CategoryObject) {
        if (!categoryManager.setCurrentCategory(category)) return
        categoryAdapter.notifyDataSetChanged()
        // categoriesRV is null until the category row has been created; in that case nothing
        // scrolls.
        categoriesRV?.smoothScrollToPosition(categoryManager.currentPosition)
    }

    override fun getItemCount() = items.size + offset

    /** The category bar stays pinned at the top. */
    override fun isStickyHeader(position: Int) = !isSearchMode && position == TYPE_CATEGORIES

    override fun getItemViewType(position: Int) = when {
        // The fixed rows use their position as view type, which relies on TYPE_INFO and
        // TYPE_CATEGORIES being 0 and 1.
        position < offset -> position
        items[position - offset] is DataItem.Header -> TYPE_HEADER
        else -> TYPE_PRODUCT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = when (viewType) {
            TYPE_INFO -> R.layout.item_catalog_info
            TYPE_CATEGORIES -> R.layout.item_catalog_categories
            TYPE_HEADER -> R.layout.item_catalog_header
            else -> R.layout.item_catalog_product
        }
        val view = LayoutInflater.from(context).inflate(layout, parent, false)
        // The category row's layout must have a RecyclerView as its root. It gets the single
        // categoryAdapter, and categoriesRV keeps the most recently created one.
        if (viewType == TYPE_CATEGORIES) {
            (view as RecyclerView).apply {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                adapter = categoryAdapter
                categoriesRV = this
            }
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        // The category row needs no binding here, since its inner adapter reads CategoryManager
        // directly.
        when (val item = if (position < offset) null else items[position - offset]) {
            null -> if (position == TYPE_INFO) view.setOnClickListener { headerInfoListener?.invoke() }
            is DataItem.Header -> (view as TextView).text = item.getProductsCategory().description.title
            is DataItem.ProductItem -> {
                val product = item.product
                view.findViewById<TextView>(R.id.item_catalog_product_title).text = product.description.title
                view.findViewById<TextView>(R.id.item_catalog_product_description).text = product.description.description
                view.findViewById<TextView>(R.id.item_catalog_product_price).text = formatHelper.formatPrice(product.price)
                // Totals all basket lines of the product, whatever their modifications, and hides
                // the badge at 0.
                val quantity = basketManager.getQuantityForProduct(product.id)
                view.findViewById<TextView>(R.id.item_catalog_product_quantity).apply {
                    isVisible = quantity > 0
                    text = context.getString(R.string.catalog_quantity, quantity)
                }
                glide.load(product.images?.original)
                    .placeholder(App.generalIcons.placeholderId)
                    .into(view.findViewById<ImageView>(R.id.item_catalog_product_image))
                view.setOnClickListener {
                    // bindingAdapterPosition is read at tap time and counts the two fixed rows
                    // outside search mode. It is NO_POSITION if the row's data has since been
                    // removed.
                    listener.onCatalogItemClicked(holder.bindingAdapterPosition, product)
                }
            }
        }
    }

    private inner class CategoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Reads the manager's list on every call, so once notified the bar follows setCategories.
         */
        override fun getItemCount() = categoryManager.categories.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_catalog_category, parent, false)
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val wrapper = categoryManager.categories[position]
            (holder.itemView as TextView).apply {
                text = wrapper.category.description.title
                isSelected = wrapper.isSelected
                setOnClickListener {
                    // Updates the bar first; this returns early if the category is already
                    // current.
                    categoryChanged(wrapper.category)
                    // The index is into items, without the fixed rows. A category with no header
                    // gives -1, which is sent on as 0.
                    val index = items.indexOfFirst {
                        it is DataItem.Header && it.getProductsCategory().id == wrapper.category.id
                    }
                    listener.onCategoryItemClicked(index.coerceAtLeast(0))
                }
            }
        }
    }

    companion object {
        const val TYPE_INFO = 0
        const val TYPE_CATEGORIES = 1
        const val TYPE_HEADER = 2
        const val TYPE_PRODUCT = 3
    }
}
