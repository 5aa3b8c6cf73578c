package club.dalvevan.eateryapp.view.delivery.catalog

import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.smoothSnapToPosition(position: Int, snapMode: Int = LinearSmoothScroller.SNAP_TO_START) {
    val smoothScroller = object : LinearSmoothScroller(this.context) {
        override fun getVerticalSnapPreference(): Int = snapMode
        override fun getHorizontalSnapPreference(): Int = snapMode
    }
    smoothScroller.targetPosition = position
    // No scroll starts when no layout manager is attached; the one snap mode applies to both axes.
    layoutManager?.startSmoothScroll(smoothScroller)
}

fun RecyclerView.update() {
	smoothScrollBy(1, 1)
	smoothScrollBy(-1, -1)
}
