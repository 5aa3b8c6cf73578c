/*
 * Pins a copy of the current sticky row over the list's top edge. The copy is a real child taken
 * from the recycler and marked ignored, so the recycler leaves it alone during layout and
 * scrolling. Every call into LinearLayoutManager that reads children goes through withoutSticky,
 * which detaches the copy for that call. onLayoutChildren and scrollVerticallyBy both end in
 * updateSticky, which picks, lays out or drops the copy; removeSticky is the only way the copy
 * leaves.
 */
package club.dalvevan.eateryapp.view.news

import android.content.Context
import android.os.Parcelable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical list whose sticky rows stay pinned at the top once scrolled past: the last sticky
 * row above the first visible one is drawn over the list's top edge (and can be tapped there),
 * and the next sticky row pushes it up as it arrives. The adapter tells which rows are sticky by
 * implementing [StickyHeaders]; with any other adapter this is a plain vertical list.
 */
open class CustomStickyLinearLayoutManager(context: Context) : CustomLinearLayoutManager(context) {

    interface StickyHeaders {
        fun isStickyHeader(position: Int): Boolean
    }

    /**
     * Set while the list is attached; updateSticky reads the adapter through it and pins nothing
     * without it.
     */
    private var recyclerView: RecyclerView? = null
    private var stickyView: View? = null
    private var stickyPosition = RecyclerView.NO_POSITION

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        recyclerView = view
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        // The copy is removed before super, so no ignored child outlives the attachment.
        removeSticky(recycler)
        super.onDetachedFromWindow(view, recycler)
        recyclerView = null
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // Rebuilt on every layout, so the pinned copy shows the adapter's current data.
        removeSticky(recycler)
        super.onLayoutChildren(recycler, state)
        if (!state.isPreLayout) updateSticky(recycler)
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        // The copy is detached during the scroll, so super neither offsets it with the rows nor
        // treats it as an edge child; updateSticky then places it again.
        val scrolled = withoutSticky { super.scrollVerticallyBy(dy, recycler, state) }
        updateSticky(recycler)
        return scrolled
    }

    // LinearLayoutManager reads its first and last children here; the pinned copy is neither.
    override fun computeVerticalScrollOffset(state: RecyclerView.State) =
        withoutSticky { super.computeVerticalScrollOffset(state) }

    override fun computeVerticalScrollExtent(state: RecyclerView.State) =
        withoutSticky { super.computeVerticalScrollExtent(state) }

    override fun computeVerticalScrollRange(state: RecyclerView.State) =
        withoutSticky { super.computeVerticalScrollRange(state) }

    override fun findFirstVisibleItemPosition() = withoutSticky { super.findFirstVisibleItemPosition() }

    override fun findFirstCompletelyVisibleItemPosition() =
        withoutSticky { super.findFirstCompletelyVisibleItemPosition() }

    override fun findLastVisibleItemPosition() = withoutSticky { super.findLastVisibleItemPosition() }

    override fun findLastCompletelyVisibleItemPosition() =
        withoutSticky { super.findLastCompletelyVisibleItemPosition() }

    override fun onSaveInstanceState(): Parcelable? = withoutSticky { super.onSaveInstanceState() }

    private inline fun <T> withoutSticky(block: () -> T): T {
        // With no copy the block runs as is; the finally reattaches the copy even when the block
        // throws.
        val view = stickyView ?: return block()
        detachView(view)
        try {
            return block()
        } finally {
            attachView(view)
        }
    }

    private fun updateSticky(recycler: RecyclerView.Recycler) {
        val headers = recyclerView?.adapter as? StickyHeaders
        // Finds the first real row; the copy, which addView appended last, is skipped.
        val first = (0 until childCount).mapNotNull { getChildAt(it) }.firstOrNull { it !== stickyView }
        if (headers == null || first == null) {
            removeSticky(recycler)
            return
        }
        var position = getPosition(first)
        // Walks back to the nearest sticky row at or above the first visible one; -1 means there
        // is none.
        while (position >= 0 && !headers.isStickyHeader(position)) position--
        // While the row itself still starts on screen, it shows in its own place.
        val ownView = findViewByPosition(position)
        if (position < 0 || (ownView != null && ownView !== stickyView && getDecoratedTop(ownView) >= paddingTop)) {
            removeSticky(recycler)
            return
        }
        // A new copy is made only when the sticky row changes. It is measured once and ignored so
        // the recycler won't scrap or recycle it.
        if (stickyView == null || stickyPosition != position) {
            removeSticky(recycler)
            val view = recycler.getViewForPosition(position)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            ignoreView(view)
            stickyView = view
            stickyPosition = position
        }
        val view = stickyView!!
        val params = view.layoutParams as RecyclerView.LayoutParams
        val width = getDecoratedMeasuredWidth(view) + params.leftMargin + params.rightMargin
        val height = getDecoratedMeasuredHeight(view) + params.topMargin + params.bottomMargin
        // The copy normally sits at the top padding, and the next sticky row below pushes it up:
        // with height 100, top padding 0 and the next header's top at 60, top becomes -40 and the
        // copy's bottom meets that header.
        var top = paddingTop
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            if (child === view) continue
            val childPosition = getPosition(child)
            // A linear layout keeps its children in position order, so the first later header
            // found is the nearest, and break stops there.
            if (childPosition > position && headers.isStickyHeader(childPosition)) {
                top = minOf(top, getDecoratedTop(child) - height)
                break
            }
        }
        layoutDecoratedWithMargins(view, paddingLeft, top, paddingLeft + width, top + height)
    }

    private fun removeSticky(recycler: RecyclerView.Recycler) {
        val view = stickyView ?: return
        stickyView = null
        stickyPosition = RecyclerView.NO_POSITION
        // An ignored view can't be recycled, so ignoring stops first.
        stopIgnoringView(view)
        removeAndRecycleView(view, recycler)
    }
}
