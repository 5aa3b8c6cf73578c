/*
 * Subclasses override animateAsBottomNavChild to get fade transitions, which are set in onCreate.
 * They navigate through navigateTo and share the transition flag.
 */
package club.dalvevan.eateryapp.view.fragments

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.navigation.fragment.findNavController
import androidx.transition.Fade
import dagger.android.support.DaggerFragment
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Base of the screens of the navigation graphs. A bottom navigation tab root (animateAsBottomNavChild)
 * fades in and out instead of using the action's animation, and shows no back button.
 */
abstract class BaseNavigableFragment : DaggerFragment() {

    /**
     * One flag per screen. The getter hands out the instance itself, so callers can compareAndSet
     * it.
     */
    private val transitionInProcess = AtomicBoolean(false)

    /**
     * Set while a shared element transition started from this screen runs, so a second tap can
     * not start another one.
     */
    fun isSomeTransitionInProcess(): AtomicBoolean = transitionInProcess

    open fun animateAsBottomNavChild(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read in onCreate, so overrides must not depend on state that is set later.
        if (animateAsBottomNavChild()) {
            enterTransition = Fade()
            exitTransition = Fade()
        }
    }

    /**
     * args may be null for destinations that take no arguments.
     */
    fun navigateTo(@IdRes resId: Int, args: Bundle? = null) {
        findNavController().navigate(resId, args)
    }
}
