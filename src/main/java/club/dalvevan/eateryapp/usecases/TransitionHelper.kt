/*
 * Inflates the platform move transition on each read, so no two screens share one instance.
 */
package club.dalvevan.eateryapp.usecases

import android.content.Context
import androidx.transition.Transition
import androidx.transition.TransitionInflater
import javax.inject.Inject

/** Shared-element transitions of the screens; each read gives a new transition. */
class TransitionHelper @Inject constructor(private val context: Context) {
    val moveTransition: Transition
        get() = TransitionInflater.from(context).inflateTransition(android.R.transition.move)
}
