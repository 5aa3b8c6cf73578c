/*
 * Draws views of a real MainActivity into bitmaps with Robolectric's native graphics and checks
 * pixel colours. The rating radio buttons must keep a light mark on the accent colour whether
 * checked or not, and the map screen's accept button must fill with the accent only while enabled.
 * Helpers draw a view over a chosen background, take one pixel row, and test whether a colour is
 * light.
 */
package club.dalvevan.eateryapp.delivery

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.widget.RadioButton
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.NavHostFragment
import club.dalvevan.eateryapp.R
import club.dalvevan.eateryapp.TestBackend
import club.dalvevan.eateryapp.view.activity.MainActivity
import club.dalvevan.eateryapp.view.delivery.RateDeliveryFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The main buttons and the rating choice, drawn as the screen shows them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VisibleControlsTest {

    /** [view] drawn over [background]. */
    private fun draw(view: View, background: Int = Color.TRANSPARENT) =
        Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also {
            // The background is filled first so transparent parts of the view show it. The bitmap
            // takes the view's size, so the view must already be laid out.
            Canvas(it).run { drawColor(background); view.draw(this) }
        }

    private fun Bitmap.row(y: Int) = (0 until width).map { getPixel(it, y) }

    /**
     * Light means every channel is above 200; white (255, 255, 255) passes.
     */
    private fun isLight(color: Int) = Color.red(color) > 200 && Color.green(color) > 200 && Color.blue(color) > 200

    @Test
    fun acceptButtonShowsItsStatesAndTheRatingChoiceShowsOnTheAccent() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val accent = ContextCompat.getColor(activity, R.color.accent)
        val nav = (activity.supportFragmentManager.findFragmentById(R.id.main_host_fragment) as NavHostFragment).navController
        nav.navigate(R.id.action_mainFragment_to_rateDeliveryFragment, RateDeliveryFragment.getBundle("Forno Verde", "today", "1"))
        // Navigation completes apart from the test thread, so the test waits for the button to be
        // laid out before drawing it.
        TestBackend.waitUntil { activity.findViewById<View>(R.id.fragment_rate_delivery_good)?.isLaidOut == true }
        val good = activity.findViewById<RadioButton>(R.id.fragment_rate_delivery_good)
        good.performClick()
        for (radio in listOf(good, activity.findViewById(R.id.fragment_rate_delivery_bad))) {
            // The middle row, cut to compoundPaddingLeft, covers only the mark left of the label.
            // The assertion message is the checked state, so a failure shows which button lost its
            // mark.
            val mark = draw(radio, accent).row(radio.height / 2).take(radio.compoundPaddingLeft)
            assertTrue(radio.isChecked.toString(), mark.any(::isLight))
        }

        nav.popBackStack()
        // Clicking the delivery map tab, then waiting until the accept button is enabled.
        activity.findViewById<View>(R.id.deliveryMapFragment).performClick()
        TestBackend.waitUntil { activity.findViewById<View>(R.id.fragment_delivery_map_btn_accept)?.isEnabled == true }
        val accept = activity.findViewById<View>(R.id.fragment_delivery_map_btn_accept)
        val enabled = draw(accept).row(accept.height / 2)
        // A pixel a tenth of the way across the middle row is taken as the fill, and some light
        // pixel in the row must also be present.
        assertEquals(accent, enabled[accept.width / 10])
        assertTrue(enabled.any(::isLight))
        accept.isEnabled = false
        // Disabling alone must move that pixel away from the accent.
        assertNotEquals(accent, draw(accept).row(accept.height / 2)[accept.width / 10])
    }

    companion object {
        /**
         * Touches TestBackend.server before the first test, as the other test classes here do.
         */
        @BeforeClass @JvmStatic
        fun startBackend() { TestBackend.server }
    }
}
