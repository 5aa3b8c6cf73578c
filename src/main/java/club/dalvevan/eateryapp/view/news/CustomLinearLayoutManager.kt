/*
 * Wraps the standard vertical layout so that a layout pass throwing IndexOutOfBoundsException is
 * logged instead of crashing.
 */
package club.dalvevan.eateryapp.view.news

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import timber.log.Timber

/**
 * A vertical LinearLayoutManager that survives an adapter whose change notifications don't match
 * its data (RecyclerView's "Inconsistency detected"): the layout is logged and skipped for that
 * pass instead of crashing, and predictive animations, which rely on those notifications, are off.
 */
open class CustomLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Timber.e(e)
        }
    }

    /**
     * With this false, RecyclerView runs no pre-layout pass, so state.isPreLayout stays false in
     * onLayoutChildren.
     */
    override fun supportsPredictiveItemAnimations() = false
}
