/*
 * Starts one BackendServer lazily on the first read of server. Every read also sets the base URL
 * system property, so a @BeforeClass read is enough to prepare a test class. waitUntil drives the
 * main looper between polls.
 */
package club.dalvevan.eateryapp

import android.os.Looper
import backendstub.BackendServer
import club.dalvevan.eateryapp.di.BASE_URL_PROPERTY
import org.robolectric.Shadows.shadowOf

/**
 * The backend stand-in for the tests, started once on 127.0.0.1; the app's base URL points at it.
 * Each Robolectric sandbox (one per graphics mode) has its own, so each use points the URL again.
 */
object TestBackend {
    private val started: BackendServer by lazy { BackendServer(0).apply { start() } }

    val server: BackendServer
        get() = started.also { System.setProperty(BASE_URL_PROPERTY, it.baseUrl) }

    /** Runs the main looper until [condition] holds; the network answers on other threads. */
    fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        // The condition is tested before the deadline, so a condition that holds on the last try
        // still passes; otherwise check throws IllegalStateException "timed out".
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Runs the tasks queued on the paused main looper, including callbacks that network
            // threads posted there.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}
