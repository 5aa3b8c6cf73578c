/*
 * currentPage is the last page asked for, previousTotalItemCount is the row count when it was
 * asked for, and loading says whether that page is still awaited. onScrolled first checks whether
 * the page has arrived, then whether the last visible row is near the end.
 */
package club.dalvevan.eateryapp.usecases.pagination

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page when the list is scrolled near its end. Pages count from 1 and the first
 * is loaded by the screen itself; onLoadMore gets 2, 3, … up to totalPages, one at a time. While a
 * page loads the list shows one loading row, so a page counts as arrived once the list has grown
 * by more than that row. A listener kept for a rebuilt list view takes that view's layoutManager.
 */
abstract class EndlessScrollListener(var layoutManager: LinearLayoutManager) :
    RecyclerView.OnScrollListener() {

    var totalPages = 1

    private var currentPage = 1
    private var previousTotalItemCount = 0
    private var loading = true

    abstract fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView)

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val totalItemCount = layoutManager.itemCount
        // With 20 rows recorded, 21 is only the loading row; 22 or more means the page has come.
        if (loading && totalItemCount > previousTotalItemCount + 1) {
            loading = false
            previousTotalItemCount = totalItemCount
        }
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        // With 20 rows, a request starts once row 15 is the last visible, since 15 + 5 reaches 20.
        if (!loading && currentPage < totalPages && lastVisible + VISIBLE_THRESHOLD >= totalItemCount) {
            currentPage++
            loading = true
            previousTotalItemCount = totalItemCount
            onLoadMore(currentPage, totalItemCount, recyclerView)
        }
    }

    private companion object {
        const val VISIBLE_THRESHOLD = 5
    }
}
