/*
 * Builds MainActivity under Robolectric while the local BackendServer runs, and checks that the
 * news list on the first tab fills from it.
 */
package club.dalvevan.eateryapp

import androidx.recyclerview.widget.RecyclerView
import club.dalvevan.eateryapp.view.activity.MainActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun firstTabShowsNewsFromBackend() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the main looper until the adapter has at least one item; a list or adapter not
        // there yet counts as zero.
        TestBackend.waitUntil {
            (activity.findViewById<RecyclerView>(R.id.main_fragment_news_rv)?.adapter?.itemCount ?: 0) > 0
        }
    }

    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { TestBackend.server }
    }
}
