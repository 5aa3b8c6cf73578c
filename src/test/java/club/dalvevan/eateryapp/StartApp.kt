/*
 * Launches MainActivity against the local BackendServer and waits for the news list to fill. It
 * then prints every visible text on the screen and writes the drawn screen to a PNG under target.
 * NATIVE graphics mode and the fixed screen qualifiers give the window a real pixel size to draw
 * into.
 */
package club.dalvevan.eateryapp

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import club.dalvevan.eateryapp.view.activity.MainActivity
import java.io.File
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The start command (`mvn test -Pstart`): the app on the backend stand-in, its first screen printed and saved. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestBackend.waitUntil {
            (activity.findViewById<RecyclerView>(R.id.main_fragment_news_rv)?.adapter?.itemCount ?: 0) > 0
        }
        // The decor view spans the whole window, so both the printed texts and the picture cover
        // the full screen.
        val root = activity.window.decorView
        texts(root).forEach(::println)
        // The bitmap is sized from the laid-out decor view; ARGB_8888 uses four bytes per pixel.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // PNG is lossless, so the quality value of 100 has no effect.
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to " + File("target/start-screen.png").absolutePath)
    }

    /**
     * Walks the tree depth first; a hidden view drops its whole subtree, and blank texts are
     * skipped.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { TestBackend.server }
    }
}
