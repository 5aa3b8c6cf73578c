/*
 * Holds the category wrappers as the single source for the category bar. The current category is
 * whichever wrapper has isSelected set, so setting it rewrites every wrapper's flag.
 */
package club.dalvevan.eateryapp.delivery.managers

import club.dalvevan.eateryapp.models.CategoryObject
import club.dalvevan.eateryapp.models.ProductsCategoryWrapper
import javax.inject.Inject
import javax.inject.Singleton

/** The categories of the loaded catalog and which one the category bar marks as current. */
@Singleton
class CategoryManager @Inject constructor() {

    private var categoryWrappers: List<ProductsCategoryWrapper> = emptyList()

    val categories: List<ProductsCategoryWrapper>
        get() = categoryWrappers

    /**
     * Gives -1 when the list is empty or no wrapper is selected.
     */
    val currentPosition: Int
        get() = categoryWrappers.indexOfFirst { it.isSelected }

    fun setCategories(categories: List<ProductsCategoryWrapper>) {
        categoryWrappers = categories
    }

    fun setCurrentCategory(position: Int) {
        // A position outside the list clears every selection.
        categoryWrappers.forEachIndexed { index, wrapper -> wrapper.isSelected = index == position }
    }

    /** Returns whether the current category changed. */
    fun setCurrentCategory(category: CategoryObject): Boolean {
        val position = categoryWrappers.indexOfFirst { it.category.id == category.id }
        // An unknown or already current category leaves the flags untouched.
        if (position < 0 || position == currentPosition) return false
        setCurrentCategory(position)
        return true
    }
}
