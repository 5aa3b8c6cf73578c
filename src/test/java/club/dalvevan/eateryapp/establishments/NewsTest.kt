/*
 * Drives MainActivity under Robolectric against the shared TestBackend to check the news feed. It
 * covers paging to the end, opening an item and what its action button starts, opening a news item
 * by event id, how an item's actionValue picks the button label, and the empty and failed-load
 * states. The private helpers are used in a fixed way in each test: start builds and resumes the
 * activity, idle advances the main looper's virtual clock so posted work runs, and top reads
 * whichever destination the nav host shows now. The companion's @BeforeClass reads
 * TestBackend.server so the backend exists before the first activity is built.
 */
package club.dalvevan.eateryapp.establishments

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.TestBackend
import club.dalvevan.eateryapp.di.BASE_URL_PROPERTY
import club.dalvevan.eateryapp.model.network.dtos.NewsContentObject
import club.dalvevan.eateryapp.view.activity.MainActivity
import club.dalvevan.eateryapp.view.main.NewsDetailsFragment
import club.dalvevan.eateryapp.view.main.NewsFragment
import club.dalvevan.eateryapp.view.main.NewsRecyclerViewAdapter
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NewsTest {

    /**
     * Robolectric's paused main looper runs nothing posted until it is idled. idleFor also moves
     * the virtual clock, so delayed posts due within ms fire, and the default 0 runs only what is
     * already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun start(intent: Intent? = null) = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    private fun MainActivity.host() = supportFragmentManager.findFragmentById(R.id.main_host_fragment) as NavHostFragment

    /**
     * The primary navigation fragment of the host's child manager is the destination now on
     * screen. The !! fails the test at once if nothing has been navigated to yet.
     */
    private fun MainActivity.top(): Fragment = host().childFragmentManager.primaryNavigationFragment!!

    private fun Fragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun feedLoadsEveryPageAndATapOpensTheNewsWithItsCallButton() {
        val activity = start()
        val rv = activity.findViewById<RecyclerView>(R.id.main_fragment_news_rv)
        val adapter = rv.adapter as NewsRecyclerViewAdapter
        // the list is told of each row added or removed, so its count follows the adapter's
        var told = adapter.itemCount
        // Only precise insert and remove notifications reach these two callbacks. A
        // notifyDataSetChanged goes to onChanged instead, so told would stop matching itemCount
        // and the check below would catch it.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { told += itemCount }
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { told -= itemCount }
        })
        // 7 news in pages of 3: scrolling to the end asks for pages 2 and 3, then no more.
        TestBackend.waitUntil { rv.scrollBy(0, 2000); adapter.news.size == 7 }
        // The scroll runs inside the polled condition, so each new page is scrolled past again
        // once it arrives and the next page is asked for. The extra 100 ms lets the last insert
        // notifications land before counting.
        idle(100)
        // Newest first: the ids run in descending order across all three pages.
        assertEquals(listOf("7", "6", "5", "4", "3", "2", "1"), adapter.news.map { it.id })
        // Seven rows in the adapter and seven reported through the observer, so the adapter holds
        // nothing beyond the news themselves.
        assertEquals(7 to 7, adapter.itemCount to told)

        rv.scrollToPosition(1)
        idle()
        // Row 1 has a view holder only once it is laid out, hence the scroll and idle first.
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        val details = activity.top() as NewsDetailsFragment
        assertEquals("Free delivery nearby", details.text(R.id.fragment_news_title_tv))
        // The expected text is formatted here with the same dd.MM.yyyy pattern in the JVM's
        // default zone, rather than hard-coding a day that would shift with the zone.
        assertEquals(SimpleDateFormat("dd.MM.yyyy").format(Date(1717200000000)), details.text(R.id.fragment_news_date_tv))
        assertEquals("Call", details.text(R.id.fragment_news_action_button))
        details.requireView().findViewById<View>(R.id.fragment_news_action_button).performClick()
        // nextStartedActivity takes the intent the button started, so the dial is checked without
        // any dialer running.
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL to "tel:+380441110001", dial.action to dial.dataString)

        // A second of virtual time before the close tap and half a second after it let posted
        // navigation work run before the top destination is read.
        idle(1000)
        details.requireView().findViewById<View>(R.id.fragment_news_close_iv).performClick()
        idle(500)
        assertTrue(activity.top() is NewsFragment)
        // the rebuilt list keeps the loaded news, in order, at the tapped row
        idle(1000)
        // The list is looked up again rather than reusing rv, because the feed's view was rebuilt
        // on return.
        val again = activity.findViewById<RecyclerView>(R.id.main_fragment_news_rv)
        assertEquals(listOf("7", "6", "5", "4", "3", "2", "1"), (again.adapter as NewsRecyclerViewAdapter).news.map { it.id })
        assertEquals(1, (again.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
    }

    @Test
    fun eventIdOpensThatNews() {
        // The EVENT_ID extra carries a news id. The activity has to fetch and open that item by
        // itself, so the test polls until the details destination is on top.
        val activity = start(Intent().putExtra(MainActivity.EVENT_ID, "4"))
        TestBackend.waitUntil { activity.top() is NewsDetailsFragment }
        val details = activity.top()
        assertEquals("Burger Lab in Lviv", details.text(R.id.fragment_news_title_tv))
        details.requireView().findViewById<View>(R.id.fragment_news_action_button).performClick()
        // This item's action value is a web address, so its button starts an activity whose data
        // is that address rather than a dial.
        assertEquals("https://burgerlab.example.com", shadowOf(activity).nextStartedActivity.dataString)
    }

    /** The first check that matches a news item's actionValue decides its button. */
    @Test
    fun actionValueDecidesTheButton() {
        val activity = start()
        val nav = activity.host().navController
        // Each pair is an actionValue and the expected button label, where null means the button
        // is not visible. A number written with spaces and brackets still counts as a phone, and
        // an address without a scheme still gets a link label. Plain text or no value hides the
        // button.
        val cases = listOf(
            "+380 (44) 111-00-01" to "Call",
            "https://www.facebook.com/fornoverde" to "Open Facebook",
            "instagram.com/fornoverde" to "Open Instagram",
            "https://www.tiktok.com/@fornoverde" to "Open TikTok",
            "kava-cafe.example.com/menu" to "Open site",
            "See you on Friday" to null,
            null to null
        )
        for ((value, label) in cases) {
            // The details destination is opened directly with a NewsContentObject that has only an
            // id and the actionValue set, under the argument key the destination reads.
            nav.navigate(R.id.action_mainFragment_to_newsDetailsFragment, android.os.Bundle().apply {
                putParcelable("newsContentObject", NewsContentObject("0", actionValue = value))
            })
            idle()
            val button = activity.top().requireView().findViewById<TextView>(R.id.fragment_news_action_button)
            // No start date: no date row.
            assertEquals(View.GONE, activity.top().requireView().findViewById<View>(R.id.fragment_news_date_tv).visibility)
            // The case's value is the failure message, so a failing row names its input. A hidden
            // button maps to null to match the no-button cases.
            assertEquals(value, label, if (button.visibility == View.VISIBLE) button.text.toString() else null)
            if (label == "Open Facebook") {
                button.performClick()
                // The started intent carries the raw actionValue unchanged as its data.
                assertEquals(value, shadowOf(activity).nextStartedActivity.dataString)
            }
            // Popping back returns to the feed, so every case navigates from the same start.
            nav.popBackStack()
        }
    }

    @Test
    fun emptyFeedShowsTheEmptyBlockAndAFailedLoadTheErrorRow() {
        // Port 0 lets the system pick a free loopback port. Every path answers with an empty first
        // page that is also the only page.
        val empty = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        empty.createContext("/") { ex ->
            val body = """{"items":[],"page":1,"totalPages":1}""".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        empty.start()
        // Activities built after this line use this base URL, so the first one loads only the
        // empty page.
        System.setProperty(BASE_URL_PROPERTY, "http://127.0.0.1:${empty.address.port}/")
        try {
            val activity = start()
            val block = activity.findViewById<View>(R.id.news_empty_block_layout)
            TestBackend.waitUntil { block.visibility == View.VISIBLE }
            // The empty block replaces the rows, and the adapter holds none.
            assertEquals(0, activity.findViewById<RecyclerView>(R.id.main_fragment_news_rv).adapter!!.itemCount)

            // With the local server stopped, the next activity's load fails. The list then holds
            // just the error row, with a non-empty message.
            empty.stop(0)
            val again = start()
            val rv = again.findViewById<RecyclerView>(R.id.main_fragment_news_rv)
            TestBackend.waitUntil { rv.findViewById<TextView>(R.id.item_news_error_tv) != null }
            assertEquals(1, rv.adapter!!.itemCount)
            assertTrue(rv.findViewById<TextView>(R.id.item_news_error_tv).text.isNotEmpty())
        } finally {
            // Being in finally, the stop runs even when an assertion above failed, so the port is
            // released.
            empty.stop(0)
            TestBackend.server // points the base URL back at the stand-in
        }
    }

    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { TestBackend.server }
    }
}
