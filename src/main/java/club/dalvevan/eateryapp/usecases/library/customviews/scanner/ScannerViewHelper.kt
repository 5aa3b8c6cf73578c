/*
 * initHesScanner must run first; until it has, startAnimation does nothing. Each start cancels any
 * running sweep and puts the line back at the top, so repeated calls restart the sweep instead of
 * stacking.
 */
package club.dalvevan.eateryapp.usecases.library.customviews.scanner

import android.view.View
import javax.inject.Inject

/**
 * Moves a scanner line across a QR image, top to bottom, once per [startAnimation].
 */
class ScannerViewHelper @Inject constructor() {

    private var scannerView: View? = null
    private var targetView: View? = null

    fun initHesScanner(scannerView: View, target: View) {
        this.scannerView = scannerView
        this.targetView = target
    }

    fun startAnimation() {
        val scanner = scannerView ?: return
        val target = targetView ?: return
        // Target height less line height, at least 0: a 600 px target and a 4 px line travel 596
        // px; before layout both are 0, and the line stays put.
        val distance = (target.height - scanner.height).coerceAtLeast(0).toFloat()
        scanner.animate().cancel()
        scanner.translationY = 0f
        scanner.visibility = View.VISIBLE
        scanner.animate()
            .translationY(distance)
            .setDuration(ANIMATION_MS)
            .withEndAction { scanner.visibility = View.INVISIBLE }
            .start()
    }

    private companion object {
        const val ANIMATION_MS = 2000L
    }
}
